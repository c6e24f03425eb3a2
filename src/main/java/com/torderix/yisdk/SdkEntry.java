package com.torderix.yisdk;

import android.text.TextUtils;

import com.torderix.a.a.session.AppEnv;
import com.torderix.a.a.session.SessionAuthManager;
import com.torderix.auth.helper.AuthStore;
import com.torderix.sdk.core.callback.AccessCallback;
import com.torderix.sdk.core.callback.AuthCallback;
import com.torderix.sdk.core.callback.SessionCallback;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.RsaUtil;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.TempValueCache;
import com.torderix.yisdk.yisdkinterface.OnAppDredgeCallBack;
import com.torderix.yisdk.yisdkinterface.OnOpenUserCallBack;

/**
 * What the H5 pages ask of the SDK for a user: the session authorization (signed by the host
 * app), opening the ride service (through the host app), and signing / verifying the pages'
 * requests with the user's session keys and the platform key.
 */
public final class SdkEntry {

    private static final SdkEntry INSTANCE = new SdkEntry();

    private SdkEntry() {
    }

    public static SdkEntry getInstance() {
        return INSTANCE;
    }

    /**
     * Session authorization of the user (once; concurrent requests share one round).
     *
     * @param activeId the city the page authorizes for; the current city when empty
     */
    public void authorize(String userId, final AuthCallback callback, String activeId) {
        if (!AppEnv.isInitialized()) {
            // The callback must not be null, since it is called without a check.
            callback.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK未初始化");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            return;
        }
        // The city saved by BwtYiiSdk.loadQRCodePage is used when the page names none.
        String cityId = TextUtils.isEmpty(activeId) ? DataStore.getCityId() : activeId;
        SessionAuthManager.getInstance().requestSessionAuth(userId, cityId, null, new SessionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }
        }, "authorize");
    }

    /** Session authorization of the user for the access id (kept with the session). */
    public void fetchAccessId(String userId, final AccessCallback callback, String tag) {
        authorize(userId, new AuthCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                callback.onFail(errorCode, errorMessage);
            }
        }, null);
    }

    /**
     * Opens the ride service of the city for the user through the host app's callback
     * (BwtYiiSdk.registerYXOnAppDredgeCallBack), which registers the user with the SDK server.
     */
    public void openUser(String userId, String openCityId, final OnOpenUserCallBack callback) {
        OnAppDredgeCallBack dredge = BwtYiiSdk.getInstance().getAppDredgeCallBack();
        // Without a registered dredge callback the page gets ONAPPAUTHCALLBACK_ISNULL (1006), and
        // the host app is not called.
        if (dredge == null) {
            callback.onFail(ErrorCode.ONAPPAUTHCALLBACK_ISNULL.getCode(), ErrorCode.ONAPPAUTHCALLBACK_ISNULL.getMessage());
            return;
        }
        // The page's callback runs on whatever thread the host app answers on.
        dredge.onAppDredge(userId, openCityId, (uid, success, code, msg) -> {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Signature of a page's request with the user's session private key, by the sign type
     * ("RSA2"); empty when the user has no session.
     */
    public String sign(String userId, String body, String timestamp, String nonce, String version, String sequence,
                       String signType, String random) {
        String privateKey = sessionPrivateKey(userId);
        // No user, session or key gives "", and nothing is signed.
        if (TextUtils.isEmpty(privateKey)) {
            return "";
        }
        String signature = LogUtils.signWithKey(signContent(body, timestamp, nonce, version, sequence, random),
                privateKey, TextUtils.isEmpty(signType) ? "RSA2" : signType);
        return signature == null ? "" : signature;
    }

    /**
     * The user's signature of the request (as sign) encrypted with the platform public key, so
     * only the platform can read it.
     */
    public String signWithPlatformPublicKey(String userId, String body, String timestamp, String nonce, String version,
                                            String sequence, String signType, String random) {
        String signature = sign(userId, body, timestamp, nonce, version, sequence, signType, random);
        // An empty signature is returned as "", not encrypted.
        if (TextUtils.isEmpty(signature)) {
            return "";
        }
        // Slot 2 holds the platform public key, the same key verify checks with.
        String sealed = RsaUtil.encrypt(signature, TempValueCache.getSlot2());
        return sealed == null ? "" : sealed;
    }

    /** Checks the platform's signature of a response (without random) with the platform public key. */
    public boolean verify(String userId, String body, String timestamp, String nonce, String version, String sequence,
                          String signature) {
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        // The response text never includes random, so null leaves it out of the signed text.
        return RsaUtil.verify(signContent(body, timestamp, nonce, version, sequence, null), signature,
                TempValueCache.getSlot2());
    }

    /** The signed text: the fields in name order as name=value joined by '&', empty ones left out. */
    private static String signContent(String body, String timestamp, String nonce, String version, String sequence,
                                      String random) {
        // Names are appended in alphabetical order, and both sides must build the same text. For
        // example, body "{}", nonce "n1" and timestamp "99" give "body={}&nonce=n1&timestamp=99".
        StringBuilder sb = new StringBuilder();
        append(sb, "body", body);
        append(sb, "nonce", nonce);
        append(sb, "random", random);
        append(sb, "sequence", sequence);
        append(sb, "timestamp", timestamp);
        append(sb, "version", version);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String name, String value) {
        // Empty fields are left out entirely rather than written as "name=". Values go in
        // unescaped.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(name).append('=').append(value);
    }

    /** The user's session private key in plain form (stored AES-encrypted with the service scope). */
    private static String sessionPrivateKey(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        SdkAuth session = AuthStore.getInstance().getSession(userId);
        if (session == null) {
            return null;
        }
        String key = session.getPrivateKey();
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // When decryption yields nothing, the stored value is used as is, so a key kept in plain
        // form still signs.
        String plain = LogUtils.decrypt(key, DataStore.getServiceScope());
        return TextUtils.isEmpty(plain) ? key : plain;
    }
}
