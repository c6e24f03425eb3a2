package com.torderix.sdk.core.util;

import android.bluetooth.BluetoothAdapter;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.a.a.request.HeaderFactory;
import com.torderix.a.a.session.AppEnv;
import com.torderix.a.a.session.AuthHelper;
import com.torderix.a.a.session.SessionAuthManager;
import com.torderix.auth.helper.AuthStore;
import com.torderix.auth.helper.QrCodeAuthHelper;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.qrcode.sdk.auth.QrCodeAuth;
import com.torderix.sdk.core.SdkSettings;
import com.torderix.sdk.core.callback.RuleContext;
import com.torderix.sdk.core.callback.SessionCallback;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.sdk.core.network.ProtoRequest;
import com.torderix.sdk.core.request.RequestQueue;
import com.torderix.sdk.core.util.tuple.FourTuple;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;
import com.torderix.yisdk.SdkConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The SDK's core checks and helpers: user session and ride-code authorization checks, key
 * handling, signatures, time and path helpers, and its log lines.
 */
public final class LogUtils {

    private static final String TAG = "BwtRideCodeSdk";
    private static final String TIME_FORMAT = "yyyyMMddHHmmss";

    private LogUtils() {
    }

    // ---- log ----

    public static void info(String msg) {
        if (SdkSettings.getInstance().isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void logDate(Date date, String label) {
        info(label + (date == null ? "null" : formatDate(date, "yyyy-MM-dd HH:mm:ss")));
    }

    /** Logs the initialization parameters, the secret masked. */
    public static void logInitParams(String appId, String appSecret, String channel, String cipher) {
        info(String.format("init appId:%s, appSecret:%s, channel:%s, cipher:%s", appId,
                TextUtils.isEmpty(appSecret) ? appSecret : "********", channel, cipher));
    }

    // ---- time ----

    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Epoch ms of a yyyyMMddHHmmss time (or of a number of ms); 0 when unreadable. */
    public static long parseTimeMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date d = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time);
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(time);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Whether the time has passed; an empty or unreadable time counts as expired. */
    public static boolean isExpired(String time) {
        long t = parseTimeMillis(time);
        return t <= 0 || t < System.currentTimeMillis();
    }

    public static long toSeconds(Date date) {
        return date == null ? 0 : date.getTime() / 1000;
    }

    /** Seconds from 2017-01-01 00:00:00 (China time) to date. */
    public static long toTimestampFrom2017(Date date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.clear();
        c.set(2017, Calendar.JANUARY, 1, 0, 0, 0);
        return (date.getTime() - c.getTimeInMillis()) / 1000;
    }

    /**
     * Next refresh of a certificate: the server clock time (or the local one when the server gave
     * none) plus the refresh interval.
     */
    public static long computeRefreshTime(long serverClockTime, long localClockTime, long refreshInterval) {
        long base = serverClockTime > 0 ? serverClockTime : localClockTime;
        return base + Math.max(0, refreshInterval);
    }

    // ---- text and paths ----

    /** Server address ending with '/'. */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String joinPath(String parent, String child) {
        return new File(parent, child).getPath();
    }

    /** Text of a file; null when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Trimmed lower-case text; "" for null. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    /** Name of a JS callback given URL-encoded by a page. */
    public static String decodeJsString(String s) {
        return com.torderix.sdk.core.request.util.RandomUtil.decode(s);
    }

    // ---- device ----

    public static boolean isNfcEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(AppEnv.getContext());
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---- keys and signatures ----

    /** AES-decryption of stored key material with the service scope; null when it fails. */
    public static String decrypt(String content, String serviceScope) {
        return AesUtil.decrypt(content, serviceScope);
    }

    /** Key stored AES-encrypted with the current service scope, in plain form. */
    private static String plainKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        String scope = DataStore.getServiceScope();
        String plain = TextUtils.isEmpty(scope) ? null : AesUtil.decrypt(key, scope);
        return plain == null ? key : plain;
    }

    /**
     * (algorithm, public key, private key) -> (public key, private key) in plain form: keys of a
     * certificate that the SDK stored encrypted with the service scope are decrypted.
     */
    public static final FunctionalTypes.Function3<String, String, String, QrRuleResult> ruleApplier =
            (algorithm, publicKey, privateKey) -> new QrRuleResult<>(plainKey(publicKey), plainKey(privateKey));

    /** As ruleApplier, for the offline generators' key store. */
    public static final FunctionalTypes.Function3<String, String, String, QrRuleResult> keyResolver = ruleApplier;

    /** "RSA2" signature (Base64 SHA256withRSA) of message with the app's private key. */
    public static String sign(String message, String privateKey) {
        return RsaUtil.sign(message, privateKey);
    }

    /** Signature of message by the sign type (only "RSA2"/"RSA" are known). */
    public static String signWithKey(String message, String privateKey, String signType) {
        if (signType != null && signType.startsWith("RSA")) {
            return RsaUtil.sign(message, privateKey);
        }
        return null;
    }

    public static boolean verifyCert(String message, String sign, String publicKey, String signType) {
        if (signType != null && signType.startsWith("RSA")) {
            return RsaUtil.verify(message, sign, publicKey);
        }
        return false;
    }

    /** The user secret inside a certificate text, AES-encrypted with the code number. */
    public static String getUserSecret(String qrCodeNo, String certStr) {
        return AesUtil.decrypt(certStr, qrCodeNo);
    }

    // ---- authorization state ----

    /**
     * Session of the user: (valid, reason, access id, access app id). Valid needs stored keys
     * and an unexpired validity (createTime + validSeconds).
     */
    public static FourTuple<Boolean, String, String, String> checkUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return new FourTuple<>(false, "userId is empty", null, null);
        }
        SdkAuth auth = AuthStore.getInstance().getSession(userId);
        if (auth == null) {
            return new FourTuple<>(false, "no session authorization", null, null);
        }
        if (!Checks.allNotEmpty(auth.getPublicKey(), auth.getPrivateKey(), auth.getAccessAppId())) {
            return new FourTuple<>(false, "session keys are missing", auth.getAccessId(), auth.getAccessAppId());
        }
        long end = auth.getCreateTime() + auth.getValidSeconds() * 1000L;
        if (end < System.currentTimeMillis()) {
            return new FourTuple<>(false, "session authorization expired", auth.getAccessId(), auth.getAccessAppId());
        }
        return new FourTuple<>(true, "ok", auth.getAccessId(), auth.getAccessAppId());
    }

    /**
     * Whether the user can have ride codes in the city: (ok, message, session authorization
     * needed, ride-code authorization needed).
     */
    public static FourTuple<Boolean, String, Boolean, Boolean> verifyAuth(String userId, String cityId, String serviceScope) {
        FourTuple<Boolean, String, String, String> user = checkUser(userId);
        if (!user.first) {
            return new FourTuple<>(false, user.second, true, true);
        }
        QrRuleResult<Integer, String> rule = AuthHelper.checkNeedSynchronizeQrCodeRule(userId, cityId, serviceScope);
        if (rule.first != null && rule.first == 0) {
            return new FourTuple<>(true, rule.second, false, false);
        }
        return new FourTuple<>(false, rule.second, false, true);
    }

    /** Checker of the user's stored ride-code authorization in the city; null without one. */
    public static QrCodeAuthHelper findQrCodeAuth(String userId, String cityId) {
        QrCodeAuth auth = AuthStore.getInstance().getQrCodeResult(userId, cityId);
        return auth == null ? null : new QrCodeAuthHelper(auth);
    }

    /** Session authorization of the user through the app's signature (SessionAuthManager). */
    public static void performSessionAuth(String userId, String cityId, RuleContext ruleContext, Runnable success,
                                          FunctionalTypes.BiConsumer<String, String> fail, String tag) {
        SessionAuthManager.getInstance().requestSessionAuth(userId, cityId, ruleContext, new SessionCallback() {
            @Override
            public void onSuccess() {
                success.run();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                fail.accept(errorCode, msg);
            }
        }, tag);
    }

    /** Answer of the ride-code authorization endpoint; code "1401" means the session is invalid. */
    static final class QrCodeAuthResponse {
        String code;
        String message;
        long clock_time;
        QrCodeAuth data;
    }

    /**
     * Asks the SDK server for the user's ride-code authorization (certificates) in the city and
     * stores it. The failure callback gets (session authorization needed, code, message).
     */
    public static void performQrCodeAuth(String userId, String cityId, String serviceScope, String tag, RuleContext ruleContext,
                                         Runnable success, FunctionalTypes.Consumer3<Boolean, String, String> fail) {
        if (!NetworkUtils.isNetworkAvailable(AppEnv.getContext())) {
            fail.accept(false, ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("city_id", cityId);
        params.put("service_scope", serviceScope);
        Map<String, String> headers = HeaderFactory.buildAuthHeaders(userId, cityId);
        String url = SdkConfig.getInstance().getPlatformServer() + "sdkv2/front/qrcode/auth";
        ProtoRequest<QrCodeAuthResponse> request = ProtoRequestFactory.createRequest(url, QrCodeAuthResponse.class, headers,
                HeaderFactory.toJson(params), response -> {
                    if (response == null) {
                        fail.accept(false, ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
                    } else if ("1401".equals(response.code)) {
                        fail.accept(true, response.code, response.message);
                    } else if (!"0000".equals(response.code) || response.data == null) {
                        fail.accept(false, response.code, response.message);
                    } else if (AuthHelper.saveQrCodeAuth(userId, cityId, response.clock_time, serviceScope, response.data)) {
                        DataStore.saveServiceScope(serviceScope);
                        success.run();
                    } else {
                        fail.accept(false, ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "发码授权存储失败");
                    }
                }, error -> fail.accept(false, ErrorCode.SERVER_ERROR.getCode(), String.valueOf(error.getMessage())), false, tag);
        RequestQueue.getInstance().init(AppEnv.getContext()).add(request);
        Logger.debug("performQrCodeAuth " + tag);
    }
}
