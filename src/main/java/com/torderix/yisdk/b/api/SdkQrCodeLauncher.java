package com.torderix.yisdk.b.api;

import android.content.Context;

import com.torderix.core.base.model.ApiResponse;
import com.torderix.core.base.callback.FailCallback;
import com.torderix.core.base.net.ProtoRequest;
import com.torderix.core.base.net.JsonUtils;
import com.torderix.core.base.net.RequestError;
import com.torderix.core.base.net.Response;
import com.torderix.core.base.request.util.NetworkUtils;
import com.torderix.core.base.request.util.RandomUtil;
import com.torderix.storage.ErrorCode;
import com.torderix.core.base.util.AesUtil;
import com.torderix.core.base.util.Checks;
import com.torderix.core.base.util.RsaUtil;
import com.torderix.core.base.http.ApiException;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.core.base.http.RequestQueue;
import com.torderix.a.a.request.HeaderFactory;
import com.torderix.a.a.request.RequestManager;
import com.torderix.a.a.session.AppEnv;
import com.torderix.storage.TempValueCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 唤起二维码页面frame类.<br>
 */
public class SdkQrCodeLauncher {
    /**
     * 获取上下文
     *
     * @return 返回当前Context
     */
    private static Context getContext() {
        return AppEnv.getContext();
    }

    /**
     * 处理签名结果
     */
    private static void handleSignResult(final FailCallback tripCallback, ApiResponse apiResponse) {
        if (Checks.isEmpty(apiResponse)) {
            tripCallback.onFail(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
        } else if (!apiResponse.isSuccess()) {
            tripCallback.onFail(apiResponse.getCode(), apiResponse.getMessage());
        } else if (Checks.isEmpty(apiResponse.getData())) {
            tripCallback.onFail(apiResponse.getCode(), apiResponse.getMessage());
        } else {
            tripCallback.onSuccess(apiResponse.getData().getSign());
        }
    }

    /**
     * 处理返回错误.
     */
    private static void handleError(FailCallback tripCallback, JsonUtils e) {
        String errorCode;
        String errorMsg;
        if (Checks.isEmpty(e) || !(e instanceof ApiException)) {
            errorCode = ErrorCode.SERVER_EXCEPTION.getCode();
            errorMsg = ErrorCode.SERVER_EXCEPTION.getMessage();
        } else {
            ApiException apiException = (ApiException) e;
            errorCode = apiException.getCode();
            errorMsg = apiException.getMessage();
        }
        tripCallback.onFail(errorCode, errorMsg);
    }

    /**
     * 请求二维码唤起页需要的签名
     *
     * @param userId       用户Id
     * @param mobilePhone  用户手机号
     * @param tripCallback 回调
     */
    public static void requestSign(String userId, String mobilePhone, final FailCallback tripCallback) {
        if (!Checks.isAllNotEmpty(userId, mobilePhone)) {
            if (Checks.isNotEmpty(tripCallback)) {
                tripCallback.onFail(ErrorCode.PARAMETER_ERROR.getCode(),
                        ErrorCode.PARAMETER_ERROR.getMessage());
            }
            return;
        }
        doRequest(userId,
                mobilePhone,
                apiResponse -> handleSignResult(tripCallback, apiResponse),
                error -> handleError(tripCallback, error));
    }

    /**
     * 发送请求
     */
    private static void doRequest(String userId,
                                  String mobilePhone,
                                  Response.Listener<ApiResponse> listener,
                                  Response.ErrorListener errorListener) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new RequestError());
            }
            return;
        }
        String aesKey = RandomUtil.generateKey();
        String encryptedPhone = AesUtil.encrypt(mobilePhone, aesKey);
        String encryptedKey = RsaUtil.encrypt(aesKey, TempValueCache.getSlot2());
        String url = ApiUrls.cityListUrl;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("mobile_phone", encryptedPhone);
        String requestJson = HeaderFactory.toJson(params);
        Map<String, String> headerMap = HeaderFactory.buildSignedHeaders(requestJson, encryptedKey);
        headerMap.put("appId", TempValueCache.getSlot3());
        headerMap.put("accessAppId", RequestManager.getInstance().getConfig().getAccessAppId());
        headerMap.put("userId", userId);
        ProtoRequest request = ProtoRequestFactory.createRequest(url, ApiResponse.class, headerMap, requestJson, listener, errorListener, false, userId);
        RequestQueue.getInstance().init(getContext().getApplicationContext()).add(request);
    }

}
