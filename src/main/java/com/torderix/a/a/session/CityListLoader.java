/*
 * Loads the city list once for many callers and shares the outcome. requestCityList replays an
 * outcome cached within the last 3 seconds. Otherwise it queues the listener and, if no request is
 * running, sets the requesting flag, arms a 10 second timeout and starts the call on a
 * single-thread executor. ApiClient's response or error reaches onCityListSuccess or
 * onCityListFailed through postSuccess or postFailure and CityListHandler. Those methods cancel
 * the timeout, clear the flag, notify the queued listeners and cache the outcome with its time.
 */
package com.torderix.a.a.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.core.api.ApiClient;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.storage.ErrorCode;
import com.torderix.sdk.core.model.CityListResponse;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.TaskRunner;
import com.torderix.sdk.core.util.tuple.FourTuple;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;
import com.android.volley.VolleyError;
import com.torderix.sdk.core.exception.ApiException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CityListLoader {

    private static final String TAG = "d";
    /**
     * Set when a request starts and cleared by any result or by the timeout; while it is set, new
     * callers only queue their listener.
     */
    private boolean requesting;
    /**
     * first is the time in milliseconds the outcome was recorded, second the list (null after a
     * failure), third whether it succeeded, and fourth the error code and message (null after a
     * success).
     */
    private FourTuple<Long,List<Object>,Boolean,QrRuleResult<String, String>> cachedResult;

    private static class InstanceHolder {
        private static CityListLoader instance = new CityListLoader();
    }

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs 10 seconds after a request starts unless a result removes it first, and reports
     * CITILIST_REQUEST_TIMEOUT the same way as any other failure.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = CityListHandler.MSG_WHAT_FAILUED;
            msg.obj = new QrRuleResult<String, String>("CITILIST_REQUEST_TIMEOUT", "请求超时");
            handler.handleMessage(msg);
        }
    };

    /**
     * callbacks holds listeners waiting on the running request; the result handlers move them into
     * pendingCallbacks and notify that list.
     */
    private List<FailCallback> callbacks = new CopyOnWriteArrayList<>();
    private List<FailCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    private CityListHandler handler = new CityListHandler(Looper.getMainLooper());

    private static class CityListHandler extends Handler {

        private static final int MSG_WHAT_SUCCESS = 2;
        private static final int MSG_WHAT_FAILUED = 3;

        public CityListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_SUCCESS:
                    if (msg.obj instanceof List<?>) {
                        getInstance().onCityListSuccess((List<Object>) msg.obj);
                    }
                    break;
                case MSG_WHAT_FAILUED:
                    getInstance().onCityListFailed((QrRuleResult<String, String>) msg.obj);
                    break;
                default:
                    break;

            }
        }
    }

    private CityListLoader() {

    }


    public static CityListLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param cityId   城市id
     * @param tag      日志标记
     * @param listener 结果回调
     */
    public synchronized void requestCityList(final String cityId, final String tag, FailCallback listener) {

        // A valid cache is answered on the caller's thread, whether it holds a success or a
        // failure, so no network call is made within 3 seconds of the last outcome.
        FunctionalTypes.BooleanSupplier supplier = () -> isCacheValid();
        log( String.format("CityList  [[entrance]] .... requestCityList .... <TAG:%s>", tag));
        //-------------------------
        //  缓存策略
        //-------------------------
        if (supplier.getAsBoolean()) { // 缓存有效
            if (cachedResult.third) { // 返回上次成功的结果
                log( String.format("requestCityList [[callback]] Success..cache  .... <TAG:%s>", tag));
                if (Checks.isNotNull(listener)) {
                    listener.onSuccess(cachedResult.second);
                }
            } else { // 返回上次失败的结果
                log( String.format(" requestCityList [[callback]] Failed..cache..<TAG:%s>.  param: [errorCode:%s, desc:%s]", tag, cachedResult.fourth.first, cachedResult.fourth.second));
                if (Checks.isNotNull(listener)) {
                    listener.onFail(cachedResult.fourth.first, cachedResult.fourth.second);
                }
            }
            return;
        }
        // A null listener is not queued, but it can still start a request whose outcome then only
        // fills the cache.
        if (false == Checks.isNull(listener)) {
            callbacks.add(listener);
        }
        //-------------------------
        //  防重策略
        //-------------------------
        if (isRequesting()) {
            log( String.format("getCityList request in process....just wait.  .... <TAG:%s>", tag));
            return;
        } else {
            log( String.format("getCityList request start....  .... <TAG:%s>", tag));
            setRequesting(true);
            // The timeout is armed before the work is submitted, so a call that never returns
            // still clears the requesting flag after 10000 ms.
            handler.postDelayed(timeoutRunnable, 10 * 1000);
            executor.submit(() -> startRequest(tag, cityId));
        }
    }


     /**
      * Creates a TaskRunner with 1, registers failure and SdkProvider::onError as its error
      * handlers, then submits and starts doGetCityList. The two consumers route results into
      * postSuccess and postFailure.
      */
     private void startRequest(String tag, String cityId) {
        FunctionalTypes.Consumer<List> success = list -> postSuccess(list);
        FunctionalTypes.BiConsumer<String, String> failure = (errCode, errDesc) -> postFailure(errCode, errDesc);

        TaskRunner runner = new TaskRunner(1);
        runner.setErrorHandler(failure, SdkProvider::onError);
        runner.submit(() -> doGetCityList(tag,cityId, success, failure))
                .start();
    }

    private void doGetCityList(String tag,String cityId, FunctionalTypes.Consumer success, FunctionalTypes.BiConsumer failure){
        log( String.format("==========getCityList do...========>>>>> <TAG:%s>", tag));
        requestCityListAsync(cityId,success,failure);
    }

   /**
    * The timeout is removed and the flag cleared before listeners run, so a listener that asks
    * again starts a fresh request. The failure is cached afterwards, and callers in the next 3
    * seconds get the same code.
    */
   private void onCityListFailed(QrRuleResult<String, String> code) {
        log( String.format("getCityList [[callback]] Failed, errorCode:%s, desc:%s", code.first, code.second));
        handler.removeCallbacks(timeoutRunnable);
        setRequesting(false);
        synchronized (this) {
            // The waiting listeners are moved out under the lock, so listeners added later wait
            // for the next request.
            Checks.moveAll(callbacks, pendingCallbacks);
            callbacks.clear();
        }

        for (final FailCallback failCallback : pendingCallbacks){
            failCallback.onFail(code.first, code.second);
        }
        cachedResult = new FourTuple<Long, List<Object>, Boolean, QrRuleResult<String, String>>(System.currentTimeMillis(), null, false, code);
    }


    private static void log(String msg){
        LogUtils.info( TAG + ": " + msg);
    }

    /**
     * Follows the same steps as the failure path but holds the lock throughout; an empty list is
     * still cached as a success.
     */
    public synchronized void onCityListSuccess(List<Object> pList) {
        log( String.format("getCityList [[callback]] Success,pList isempty:%s",!Checks.hasItems(pList)));
        handler.removeCallbacks(timeoutRunnable);
        setRequesting(false);
        Checks.moveAll(callbacks, pendingCallbacks);
        callbacks.clear();

        for (final FailCallback failCallback : pendingCallbacks){
            failCallback.onSuccess(pList);
        }
        cachedResult = new FourTuple<Long, List<Object>, Boolean, QrRuleResult<String, String>>(System.currentTimeMillis(), pList, true, null);
    }



    private void setRequesting(boolean r) {
        requesting = r;
    }




    /**
     * The code is recorded with AppEnv before the failure reaches the handler.
     */
    private void postFailure(String errCode, String errMsg) {
        Message msg = handler.obtainMessage();
        msg.what = CityListHandler.MSG_WHAT_FAILUED;
        msg.obj = new QrRuleResult<String, String>(errCode, errMsg);
        AppEnv.recordError(errCode);
        handler.handleMessage(msg);
    }

    private void postSuccess(List pList) {
        Message msg = handler.obtainMessage();
        msg.what = CityListHandler.MSG_WHAT_SUCCESS;
        msg.obj = pList;
        handler.handleMessage(msg);
    }

    private boolean isRequesting() {
        return requesting;
    }

    /**
     * A result cached at 1000 ms is valid for a call at 3500 ms, because 1000 + 3000 = 4000 is not
     * below 3500. At 4500 ms it is expired and cleared.
     */
    private boolean isCacheValid() {
        if (Checks.isNull(cachedResult)) { // 判断是否存在临时缓存
            return false;
        } else { // 判断是否过期
            if ((cachedResult.first + 3 * 1000) < System.currentTimeMillis()) { // 超过3s,重新请求
                cachedResult = null;
                return false;
            } else { // 在3s以内，直接返回缓存结果
                return true;
            }
        }
    }


    private static void notifyFailure( FunctionalTypes.BiConsumer onFail, CityListResponse resp) {
        if (onFail != null) {
            onFail.accept(resp.getErrorCode(), resp.getErrorMessage());
        }
    }

    private static void handleCityListResult( CityListResponse resp, FunctionalTypes.Consumer onSuccess, FunctionalTypes.BiConsumer onFail) {
        if (resp.getData() == null || resp.getData().getCityList() == null) {
            if (onFail != null) {
                ErrorCode code = ErrorCode.of("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
                onFail.accept(code.getCode(), code.getMessage());
            }

            return;
        }
        if (onSuccess != null) {
            onSuccess.accept(resp.getData().getCityList());
        }

    }
    /**
     * A null response, or a successful one with null data or city list, fails with
     * PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL; an unsuccessful response reports its own error
     * code and message.
     */
    private static void dispatchResponse( FunctionalTypes.BiConsumer onFail, FunctionalTypes.Consumer onSuccess,CityListResponse resp) {
        if (Checks.isNull(resp)){
            ErrorCode code = ErrorCode.of("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
            onFail.accept(code.getCode(), code.getMessage());
            return;
        }
        Runnable next = () -> handleCityListResult( resp, onSuccess, onFail);
        Runnable next2 = () -> notifyFailure( onFail, resp);
        if (resp.isSuccess()) {
            next.run();
        } else {
            next2.run();
        }
    }

    /**
     * The error value from ApiClient is cast to VolleyError before handleError sorts it.
     */
    private void requestCityListAsync( final String cityId,  FunctionalTypes.Consumer<List<Object>> onSuccess,  FunctionalTypes.BiConsumer<String, String> onFail) {
        //网络请求
        ApiClient.execute( cityId, (CityListResponse com) -> dispatchResponse( onFail, onSuccess, com), error -> handleError(onFail, (VolleyError) error));
    }

    private static void handleError(FunctionalTypes.BiConsumer onFail, VolleyError exception) {
        // An ApiException keeps its own code and error message.
        if (exception instanceof ApiException) {
            notifyFailureResult(onFail, (ApiException) exception);
        }else{
            // Non-API errors report the message of the cause (or their own, without one) under
            // SERVER_ERROR.
            Throwable throwable = exception.getCause();
            if (onFail != null) {
                onFail.accept(ErrorCode.SERVER_ERROR.getCode(), throwable != null ? throwable.getMessage() : exception.getMessage());
            }
        }

    }
    private static void notifyFailureResult( FunctionalTypes.BiConsumer onFail, ApiException api) {
        if (onFail != null) {
            onFail.accept(api.getCode(), api.getErrorMessage());
        }
    }
}
