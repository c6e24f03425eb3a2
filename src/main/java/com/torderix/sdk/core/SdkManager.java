package com.torderix.sdk.core;

import android.text.TextUtils;

import com.torderix.a.a.session.AppEnv;
import com.torderix.a.a.session.AuthHelper;
import com.torderix.a.a.session.SessionAuthManager;
import com.torderix.auth.helper.QrCodeAuthHelper;
import com.torderix.lib.core.CacheManager;
import com.torderix.qrcode.QrRuleController;
import com.torderix.qrcode.sdk.util.tuple.AuthResult;
import com.torderix.sdk.core.callback.ErrorCallback;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.sdk.core.callback.SessionCallback;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.ThreadUtils;
import com.torderix.sdk.qrcode.dispatch.QrCodeDispatcher;
import com.torderix.sdk.qrcode.model.CertInfo;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.TempValueCache;
import com.torderix.yisdk.webview.common.entity.SessionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The ride codes of the SDK: before a code is made, the user's session and ride-code
 * authorization (certificates and rules) of the current city are brought up to date
 * (QrRuleController); the code is then built from the user's certificate.
 */
public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ride code of the card for the user in the current city (the city of the page).
     *
     * @param bizParams card attribute of the page, written to the log with the request
     * @param extParams card type of the page, written to the log with the request
     */
    public void requestQrCode(final String userId, final String cardId, final String serviceScope, String bizParams,
                              String extParams, final QrCallback callback) {
        // This check comes first, so an uninitialized SDK never reads the stored city or starts a
        // sync.
        if (!AppEnv.isInitialized()) {
            fail(callback, ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK未初始化");
            return;
        }
        // The city comes from storage, not from the caller. An empty stored city fails as a
        // parameter error, like empty arguments.
        final String cityId = DataStore.getCityId();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId) || TextUtils.isEmpty(serviceScope)
                || TextUtils.isEmpty(cityId)) {
            fail(callback, ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            return;
        }
        LogUtils.i(String.format("requestQrCode userId:%s cardId:%s cityId:%s scope:%s cardAttribute:%s cardType:%s",
                userId, cardId, cityId, serviceScope, bizParams, extParams));
        // The scope is saved before the sync because generate reads it back from DataStore, not
        // from this call.
        DataStore.saveServiceScope(serviceScope);
        QrRuleController.getInstance().synQrCodeRuleWithScope(userId, cityId, serviceScope, null, new ErrorCallback() {
            @Override
            public void onSuccess() {
                // The code is built on a worker thread, away from the thread that delivers the
                // sync result. Answers are posted to the main thread.
                ThreadUtils.execute(() -> generate(userId, cityId, cardId, callback));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                fail(callback, errorCode, errorMsg);
            }
        }, "requestQrCode-" + AppEnv.nextTagSequence());
    }

    /**
     * The code of the user in the city from the certificate of the user's ride-code authorization there (which must
     * pass its checks), answered on the main thread.
     *
     * @param cardId the card of the page, the code's voucher number (none for a city's own code)
     */
    public void generate(String userId, String cityId, String cardId, QrCallback callback) {
        // A missing authorization and a missing certificate both end here with
        // CREATE_OFFLINECODE_FAIL.
        QrCodeAuthHelper auth = LogUtils.findQrCodeAuth(userId, cityId);
        CertInfo certInfo = auth == null ? null : auth.getCertInfo();
        if (certInfo == null) {
            fail(callback, ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "发码授权信息中证书为空");
            return;
        }
        // The certificate's scope, validity (on the server's clock) and code count
        AuthResult<Boolean, String, Boolean, Boolean> check = auth.checkQrCodeAuth(userId, cityId, DataStore.getServiceScope());
        if (!Boolean.TRUE.equals(check.first)) {
            // A clock failure is recognized only by its exact message text and keeps its own code.
            // Any other failed check reports CREATE_OFFLINECODE_FAIL with the check's message.
            fail(callback, ErrorCode.CLOCK_FAIL.getMessage().equals(check.second) ? ErrorCode.CLOCK_FAIL.getCode()
                    : ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), check.second);
            return;
        }
        QrCodeDispatcher.getInstance().dispatch(TempValueCache.getSlot3(), userId, cityId, certInfo, result -> {
            // The count is raised only after a code has been made, so a failed dispatch does not
            // count.
            DataStore.incrementQrGenCount(userId, cityId);
            // cardId may be null; Executer passes none, which leaves the voucher number null.
            result.setVoucherNo(cardId);
            ThreadUtils.runOnMainThread(() -> callback.onSuccess(result));
        }, (code, msg) -> fail(callback, code, msg));
    }

    /**
     * Authorization code of the user: the session authorization is made when there is none, and
     * the answer is its access key id.
     *
     * @param cityId the city to authorize for; the current city when null
     */
    public void requestAuthCode(final String userId, String cityId, final FailCallback<List<Object>> callback) {
        // The callback must not be null here. Early failures are answered on the caller's thread,
        // not posted to the main thread.
        if (!AppEnv.isInitialized()) {
            callback.onFail(ErrorCode.SDK_CORE_CHECK_FAIL.getCode(), "SDK未初始化");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            return;
        }
        String city = TextUtils.isEmpty(cityId) ? DataStore.getCityId() : cityId;
        SessionAuthManager.getInstance().requestSessionAuth(userId, city, null, new SessionCallback() {
            @Override
            public void onSuccess() {
                List<Object> list = new ArrayList<>();
                // The third part of the auth status is read as the access key id. The list always
                // holds exactly one SessionRequest.
                list.add(new SessionRequest((String) AuthHelper.queryAuthStatus(userId).third, city));
                callback.onSuccess(list);
            }

            @Override
            public void onFail(String errorCode, String msg) {
                callback.onFail(errorCode, msg);
            }
        }, "requestAuthCode");
    }

    /** Drops the cached authorizations of all users. */
    public void clearCache() {
        CacheManager.getInstance().clear();
    }

    /**
     * A null callback is ignored. Otherwise the failure is always posted to the main thread.
     */
    private static void fail(QrCallback callback, String code, String msg) {
        if (callback != null) {
            ThreadUtils.runOnMainThread(() -> callback.onFail(code, msg));
        }
    }
}
