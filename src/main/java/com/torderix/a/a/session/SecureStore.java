/*
 * Wraps PrefsHelper so that every key goes to the one preferences file named by FILE_NAME, and
 * runs the rule sync request. syncQrCodeRule takes its context from AppEnv, so AppEnv.init must
 * have run first. It sends user, city and scope as JSON with auth headers, and each branch of the
 * answer ends in one listener call: onNoUpdate, onSuccess or onError.
 */
package com.torderix.a.a.session;

import android.content.Context;

import com.torderix.a.a.request.HeaderFactory;
import com.torderix.auth.helper.AuthStore;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.qrcode.sdk.auth.RuleResult;
import com.torderix.ridecode.sdk.callback.AuthListener;
import com.torderix.sdk.core.network.ProtoRequest;
import com.torderix.sdk.core.request.RequestQueue;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.PrefsHelper;
import com.torderix.yisdk.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key-value store (kept with PrefsHelper in its own file) and the server step of the
 * ride-code rule sync, whose answer AuthStore merges into the stored authorization.
 */
public final class SecureStore {

    private static final String FILE_NAME = "YI1.6.2bwt_secure";

    /**
     * Created eagerly. The key-value methods are static and do not need it; only syncQrCodeRule
     * goes through getInstance.
     */
    private static final SecureStore INSTANCE = new SecureStore();

    private SecureStore() {
    }

    public static SecureStore getInstance() {
        return INSTANCE;
    }

    /** @return 0 when stored, -1 otherwise */
    public static int put(Context context, String key, String value) {
        return PrefsHelper.putValue(context, FILE_NAME, key, value) ? 0 : -1;
    }

    public static String get(Context context, String key) {
        // Reads from the same file that put writes to, so keys kept in other preference files are
        // not seen here.
        return PrefsHelper.getString2(context, FILE_NAME, key);
    }

    public static boolean remove(Context context, String key) {
        return PrefsHelper.removeValue(context, FILE_NAME, key);
    }

    /** Answer of the rule sync endpoint; code "0001" means no newer rules. */
    static final class SyncRuleResponse {
        String code;
        String message;
        RuleResult data;
    }

    /** Fetches the user's current rules for the city and scope and merges them. */
    public void syncQrCodeRule(String userId, String cityId, String serviceScope, String tag, final AuthListener listener) {
        // Before AppEnv.init, getContext throws IllegalStateException, so the listener is never
        // called.
        Context context = AppEnv.getContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("city_id", cityId);
        params.put("service_scope", serviceScope);
        String body = HeaderFactory.toJson(params);
        // These headers are built from user and city, with no nonce or time passed in, unlike the
        // session auth.
        Map<String, String> headers = HeaderFactory.buildAuthHeaders(userId, cityId);
        String url = SdkConfig.getInstance().getPlatformServer() + "sdkv2/front/qrcode/syncRule";
        // The request carries the caller's tag as its last argument.
        ProtoRequest<SyncRuleResponse> request = ProtoRequestFactory.createRequest(url, SyncRuleResponse.class, headers, body,
                response -> {
                    if (response == null) {
                        listener.onError(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
                    } else if ("0001".equals(response.code)) {
                        listener.onNoUpdate();
                    } else if (!"0000".equals(response.code)) {
                        // Any other code goes to onError with the server's code and message as
                        // they are, even when either is null.
                        listener.onError(response.code, response.message);
                    } else {
                        // A merge whose first is null or false ends in onError with SERVER_ERROR
                        // and the merge's reason.
                        QrRuleResult<Boolean, String> merged = AuthStore.getInstance().syncQrCodeRule(userId, cityId, response.data);
                        if (Boolean.TRUE.equals(merged.first)) {
                            listener.onSuccess();
                        } else {
                            listener.onError(ErrorCode.SERVER_ERROR.getCode(), merged.second);
                        }
                    }
                },
                error -> listener.onError(ErrorCode.SERVER_ERROR.getCode(), String.valueOf(error.getMessage())),
                false, tag);
        RequestQueue.getInstance().init(context).add(request);
    }
}
