/*
 * Sends the SDK's QR-code requests: a sign for the QR page, the city list and a service code. Each
 * public method checks its arguments and the network first and reports failures through the
 * caller's FailCallback. It then builds a JSON body and signed headers, queues a ProtoRequest and
 * returns at once. Replies arrive later in the listeners, where handleSignResult turns an
 * ApiResponse into the sign or an error, and handleError turns any VolleyError into a code and a
 * message. The sign and city-list requests encrypt the phone with a fresh AES key that travels
 * RSA-encrypted in the headers.
 */
package com.torderix.yisdk.b.api;

import android.content.Context;

import com.torderix.core.base.model.ApiResponse;
import com.torderix.sdk.core.model.CityListResponse;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.network.ProtoRequest;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.torderix.lib.core.util.NetworkUtils;
import com.torderix.sdk.core.request.util.RandomUtil;
import com.torderix.storage.ErrorCode;
import com.torderix.sdk.core.util.AesUtil;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.RsaUtil;
import com.torderix.sdk.core.exception.ApiException;
import com.torderix.core.base.http.ProtoRequestFactory;
import com.torderix.sdk.core.request.RequestQueue;
import com.torderix.a.a.request.HeaderFactory;
import com.torderix.a.a.request.RequestManager;
import com.torderix.a.a.session.AppEnv;
import com.torderix.storage.TempValueCache;

import java.util.HashMap;
import java.util.List;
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
        // Checks run from outside in: no response gives SERVER_EXCEPTION, and a failed response
        // passes on the server's own code and message. A successful response without data passes
        // on those same values, so onFail can receive a success code. Only a response with data
        // reaches onSuccess, with its sign.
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
    private static void handleError(FailCallback tripCallback, VolleyError e) {
        String errorCode;
        String errorMsg;
        // Only an ApiException carries a server code; any other VolleyError, including the
        // NoConnectionError built when the network is down, is reported as SERVER_EXCEPTION.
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
        // Both values must be non-empty; for example, an empty phone ends here with
        // PARAMETER_ERROR and no request is sent. The callback is checked for null only on this
        // path.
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
     * 城市列表: posts the user and the AES-encrypted phone (key sent RSA-encrypted with the
     * platform key) to the city list address.
     *
     * @param userId      用户Id
     * @param mobilePhone 用户手机号
     * @param callback    回调, with the cities (YXCityInfo) on success
     */
    public static void fetchCityList(String userId, String mobilePhone, final FailCallback<List<Object>> callback) {
        if (!Checks.isAllNotEmpty(userId, mobilePhone)) {
            if (Checks.isNotEmpty(callback)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            }
            return;
        }
        // The network is checked before any key is made, so an offline call sends nothing and the
        // callback gets SERVER_EXCEPTION through handleError.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            handleError(callback, new NoConnectionError());
            return;
        }
        // Each call generates its own key, which encrypts only this request's phone number.
        String aesKey = RandomUtil.generateKey();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("mobile_phone", AesUtil.encrypt(mobilePhone, aesKey));
        // The same JSON string is signed into the headers and sent as the body, so it must not
        // change between these two steps.
        String requestJson = HeaderFactory.toJson(params);
        Map<String, String> headerMap = HeaderFactory.buildSignedHeaders(requestJson, RsaUtil.encrypt(aesKey, TempValueCache.getSlot2()));
        headerMap.put("appId", TempValueCache.getSlot3());
        headerMap.put("userId", userId);
        ProtoRequest<CityListResponse> request = ProtoRequestFactory.createRequest(ApiUrls.cityListUrl, CityListResponse.class,
                headerMap, requestJson, response -> {
                    // A present but empty city list still counts as success; only a missing data
                    // object or a missing list gives the city-list-null code.
                    if (Checks.isNull(response)) {
                        callback.onFail(ErrorCode.SERVER_EXCEPTION.getCode(), ErrorCode.SERVER_EXCEPTION.getMessage());
                    } else if (!response.isSuccess()) {
                        callback.onFail(response.getErrorCode(), response.getErrorMessage());
                    } else if (Checks.isNull(response.getData()) || Checks.isNull(response.getData().getCityList())) {
                        ErrorCode code = ErrorCode.PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL;
                        callback.onFail(code.getCode(), code.getMessage());
                    } else {
                        callback.onSuccess(response.getData().getCityList());
                    }
                }, error -> handleError(callback, error), false, userId);
        // The request is only queued here, and the listeners above run after this method has
        // returned.
        RequestQueue.getInstance().init(getContext().getApplicationContext()).add(request);
    }

    /**
     * 服务码: asks the server to sign the service id for the page's tag; the sign is the code.
     *
     * @param serviceId 服务Id
     * @param tag       页面标记
     * @param callback  回调
     */
    public static void requestServiceCode(String serviceId, String tag, final FailCallback callback) {
        // Only the service id is required; the tag may be empty or null and is still put into the
        // params as given.
        if (Checks.isEmpty(serviceId)) {
            if (Checks.isNotEmpty(callback)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            handleError(callback, new NoConnectionError());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("service_id", serviceId);
        params.put("tag", tag);
        String requestJson = HeaderFactory.toJson(params);
        // Unlike the other requests, the headers are built from a random nonce and the current
        // time in milliseconds, not from the body and an encrypted key, and no userId header is
        // added.
        Map<String, String> headerMap = HeaderFactory.buildSignedHeaders(RandomUtil.nonce(), Long.toString(System.currentTimeMillis()));
        headerMap.put("appId", TempValueCache.getSlot3());
        // The reply goes through handleSignResult, so the sign in its data is what onSuccess
        // receives as the service code.
        ProtoRequest<ApiResponse> request = ProtoRequestFactory.createRequest(ApiUrls.serviceCodeUrl, ApiResponse.class, headerMap,
                requestJson, apiResponse -> handleSignResult(callback, apiResponse), error -> handleError(callback, error), false, tag);
        RequestQueue.getInstance().init(getContext().getApplicationContext()).add(request);
    }

    /**
     * 发送请求
     */
    private static void doRequest(String userId,
                                  String mobilePhone,
                                  Response.Listener<ApiResponse> listener,
                                  Response.ErrorListener errorListener) {
        // Here the error listener is null-checked before use; when offline it gets a
        // NoConnectionError, which handleError reports as SERVER_EXCEPTION.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (errorListener != null) {
                errorListener.onErrorResponse(new NoConnectionError());
            }
            return;
        }
        // This builds the same encrypted payload as fetchCityList and adds an accessAppId header
        // from the RequestManager config. The reply is parsed as ApiResponse so that
        // handleSignResult can read its sign.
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
