/*
 * Holds process-wide static state, readable from any thread: the context given to init, an
 * initialized flag and a counter for log tags. getContext is the gate every network path here
 * passes, so init must run first or those paths throw. verifySessionAuth checks connectivity,
 * builds a JSON body and signed headers, and queues a request. Its answer is either stored through
 * AuthHelper or turned into an onFail call, and each branch ends in one callback call.
 */
package com.torderix.a.a.session;

import android.content.Context;

import com.torderix.a.a.request.HeaderFactory;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.qrcode.core.util.Logger;
import com.torderix.sdk.core.callback.AuthCallback;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.sdk.core.network.ProtoRequest;
import com.torderix.sdk.core.request.RequestQueue;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.torderix.storage.DataStore;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.TempValueCache;
import com.torderix.yisdk.SdkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state of the SDK: the application context, whether it is initialized, the log of
 * failures, and the server step of a session authorization.
 */
public final class AppEnv {

    /**
     * Volatile, so a context set by init on one thread is seen by getContext on others. It stays
     * null until init runs.
     */
    private static volatile Context context;
    private static volatile boolean initialized;
    private static final AtomicInteger TAG_SEQUENCE = new AtomicInteger();

    private AppEnv() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        // A null context means init was not called, or was called with null; throwing here stops
        // every request path before it reaches the network code.
        if (context == null) {
            throw new IllegalStateException("Before using BwtYiiSdk, you need to initialize it with initRideSdk.");
        }
        return context;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /** Next number of the tags that tell overlapping calls apart in the log. */
    public static int nextTagSequence() {
        // incrementAndGet keeps the numbers unique across threads. The first call returns 1, and
        // after Integer.MAX_VALUE the value wraps to negative.
        return TAG_SEQUENCE.incrementAndGet();
    }

    /** Logs the code of a failed request. */
    public static void recordError(String code) {
        Logger.log("SDK request failed: " + code);
    }

    /** Logs the code of a failed authorization. */
    public static void reportError(String code) {
        Logger.log("SDK error: " + code);
    }

    /** Answer of the session authorization endpoint. */
    static final class SessionAuthResponse {
        String code;
        String message;
        long clock_time;
        SdkAuth data;
    }

    /**
     * Sends the app-signed authorization to the SDK server; the server checks the app's
     * signature and answers the user's session keys, which are stored.
     */
    public static void verifySessionAuth(String authStr, String signature, String sequence, String userId, String cityId,
                                         String nonce, final AuthCallback callback) {
        // With no network nothing is queued, and the callback fails at once on the calling thread.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            callback.onFail(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("auth_str", authStr);
        params.put("signature", signature);
        // sign_type is read from the cache at call time; the caller does not pass it in.
        params.put("sign_type", TempValueCache.getSlot1());
        params.put("sequence", sequence);
        params.put("user_id", userId);
        params.put("city_id", cityId);
        params.put("nonce", nonce);
        String body = HeaderFactory.toJson(params);
        // The nonce goes into both the body and the signed headers, together with the current
        // wall-clock time in milliseconds as a decimal string.
        Map<String, String> headers = HeaderFactory.buildSignedHeaders(nonce, Long.toString(System.currentTimeMillis()));
        String url = SdkConfig.getInstance().getPlatformServer() + "sdkv2/member/session/auth";
        ProtoRequest<SessionAuthResponse> request = ProtoRequestFactory.createRequest(url, SessionAuthResponse.class, headers, body,
                response -> {
                    // A null response counts as a server exception, not as a refused
                    // authorization.
                    if (response == null) {
                        callback.onFail(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
                    } else if (!"0000".equals(response.code) || response.data == null) {
                        callback.onFail(response.code == null ? ErrorCode.SESSIONAUTH_FAIL.getCode() : response.code,
                                response.message == null ? ErrorCode.SESSIONAUTH_FAIL.getMessage() : response.message);
                    } else {
                        // The user id is stored before the keys are saved, so it stays stored even
                        // when saveSdkAuth then fails.
                        DataStore.saveUserId(userId);
                        QrRuleResult<Boolean, String> saved = AuthHelper.saveSdkAuth(userId, cityId,
                                DataStore.getServiceScope(), response.clock_time, response.data);
                        // Boolean.TRUE.equals treats a null first like false, so only a definite
                        // true reports success; saved.second carries the reason otherwise.
                        if (Boolean.TRUE.equals(saved.first)) {
                            callback.onSuccess();
                        } else {
                            callback.onFail(ErrorCode.SESSIONAUTH_FAIL.getCode(), saved.second);
                        }
                    }
                },
                error -> callback.onFail(ErrorCode.SERVER_ERROR.getCode(), String.valueOf(error.getMessage())),
                false, userId);
        RequestQueue.getInstance().init(getContext()).add(request);
    }
}
