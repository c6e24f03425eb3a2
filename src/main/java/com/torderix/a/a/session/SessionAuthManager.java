/*
 * Coordinates one in-flight session authorization for any number of callers. requestSessionAuth
 * returns at once if AuthHelper reports the user already authorized. Otherwise it queues the
 * caller's callback and, if no run is in progress, sets the authing flag, arms a 10-second timeout
 * and submits the work to a single-thread executor. The worker sends an RSA-encrypted nonce to the
 * app's RuleContext for signing, then has AppEnv verify the result. Success, failure or timeout
 * clears the flag, cancels the timer and moves registered callbacks into pendingCallbacks, whose
 * entries are then notified.
 */
package com.torderix.a.a.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.core.callback.AuthCallback;
import com.torderix.sdk.core.callback.RuleContext;
import com.torderix.sdk.core.callback.SessionCallback;
import com.torderix.sdk.core.callback.SignCallback;
import com.torderix.qrcode.function.FunctionalTypes.BiConsumer;
import com.torderix.a.a.request.RequestManager;
import com.torderix.sdk.core.request.util.RandomUtil;
import com.torderix.sdk.core.request.util.SequenceGenerator;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.TempValueCache;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.RsaUtil;
import com.torderix.sdk.core.util.TaskChain;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SessionAuthManager {

    /**
     * Prepended to every message written through log.
     */
    private static final String TAG = "g";

    /**
     * Timer for the current run's timeout, or null when no timeout is armed. startTimeout replaces
     * it and cancelTimeout clears it.
     */
    private Timer timer;

    /**
     * Callbacks of callers waiting on the current run. Copy-on-write lets requestSessionAuth add
     * entries while another thread reads the list.
     */
    private List<SessionCallback> registeredCallbacks;

    /**
     * Filled from registeredCallbacks by the notify methods, which then iterate it to deliver the
     * result.
     */
    private List<SessionCallback> pendingCallbacks;

    /**
     * True from the start of a run until success, failure or timeout clears it. While it is true,
     * new requests only queue their callback.
     */
    private boolean authing;

    /**
     * A single thread, so submitted runs execute one at a time in submission order.
     */
    private ExecutorService executor;

    /**
     * Bound to the main looper. However, postSuccess and postFail call its handleMessage directly,
     * so results are dispatched on the calling thread rather than through the queue.
     */
    private SessionHandler handler;

    private final Runnable startTimeoutTask = this::startTimeout;

    private final Runnable cancelTimeoutTask = this::cancelTimeout;

    /**
     * Private; the single instance comes from SingletonHolder, which the JVM initializes on the
     * first getInstance call.
     */
    private SessionAuthManager() {
        this.executor = Executors.newSingleThreadExecutor();
        this.registeredCallbacks = new CopyOnWriteArrayList<>();
        this.pendingCallbacks = new CopyOnWriteArrayList<>();
        this.handler = new SessionHandler(Looper.getMainLooper());
    }

    public static SessionAuthManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 授权处理
    private void preExecute(String tag, String userId, String cityId, RuleContext ruleContext) {
        // Runs on the executor thread. The fail handler is wrapped by TaskChain.wrap with
        // SdkProvider::getInstance before doExecute receives it, while success goes straight to
        // postSuccess.
        Runnable success = this::postSuccess;
        BiConsumer<String, String> fail = this::postFail;

        TaskChain taskChain = new TaskChain(1);
        BiConsumer<String, String> wrapped = taskChain.wrap(fail,
                SdkProvider::getInstance);

        taskChain.then(
                () -> doExecute(tag, userId, cityId, ruleContext, success, wrapped))
                .execute();
    }

    private static class SingletonHolder {
        private static SessionAuthManager INSTANCE = new SessionAuthManager();
    }

    private static void log(String msg) {
        LogUtils.info(TAG + msg);
    }

    private void setAuthing(boolean authing) {
        this.authing = authing;
    }

    private boolean isAuthing() {
        return this.authing;
    }

    /**
     * 发送授权成功的通知
     */
    private void postSuccess() {
        // handleMessage is invoked directly rather than sent, so onAuthSuccess runs synchronously
        // on whatever thread calls postSuccess.
        Message message = handler.obtainMessage();
        message.what = SessionHandler.TYPE_AUTH_SUCCESS;
        handler.handleMessage(message);
    }

    private void postFail(String errorCode, String msg) {
        Message message = handler.obtainMessage();
        message.what = SessionHandler.TYPE_AUTH_FAILED;
        // The code and message travel as first and second of a QrRuleResult, which SessionHandler
        // unpacks for notifyFail. AppEnv.reportError runs before any callback is notified.
        message.obj = new QrRuleResult<>(errorCode, msg);
        AppEnv.reportError(errorCode);
        handler.handleMessage(message);
    }

    private void startTimeout() {
        // Cancelling first means at most one timeout is armed at a time.
        cancelTimeout();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                log("sessionAuth sign timeout!");
                log("会话授权签名超时了!");
                // Runs on the Timer's own thread after 10000 ms (10 s) without a result. It clears
                // the flag and fails all waiting callers with SESSIONAUTH_FAIL.
                SessionAuthManager.getInstance().setAuthing(false);
                SessionAuthManager.getInstance().notifyFail(ErrorCode.SESSIONAUTH_FAIL.getCode(),
                        "会话授权签名超时了!");
            }
        }, 10000);
    }

    private void cancelTimeout() {
        if (Checks.isNotNull(timer)) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Synchronized on this, so the authing check, the flag set and the callback add form one step
     * with respect to other callers and to the locked blocks in the notify methods.
     */
    public synchronized void requestSessionAuth(String userId, String cityId, RuleContext ruleContext, SessionCallback sessionCallback, String interfaceName) {
        log("******** requestSessionAuth in....");
        log(String.format("sessionAuth [[entrance]] requestSessionAuth .... <TAG:%s>", interfaceName));
        // already authorized: skip repeated authentication
        if (AuthHelper.checkSdkAuthStatus(userId)) {
            log("sessionAuth [[callback]] Success....single exit");
            // A null callback is allowed; that caller simply receives no notification.
            if (!Checks.isNull(sessionCallback)) {
                sessionCallback.onSuccess();
            }
            return;
        }
        // to save callback
        if (!Checks.isNull(sessionCallback)) {
            registeredCallbacks.add(sessionCallback);
        }
        // authorization already in progress: just wait
        if (isAuthing()) {
            // The callback was already added above, so this caller is notified when the current
            // run ends.
            log(String.format("sessionAuth request in process....just wait. <TAG:%s>", interfaceName));
            return;
        }
        // mark as authorizing
        setAuthing(true);
        log(String.format("sessionAuth request start.... <TAG:%s>   flag:%s", interfaceName, isAuthing()));
        // add timeout task
        startTimeoutTask.run();
        // The timeout is armed before submission, so time spent waiting on the executor counts
        // toward the 10 s.
        executor.submit(() -> preExecute(interfaceName, userId, cityId, ruleContext));
        log("******** requestSessionAuth out....");
    }

    /**
     * Auth exec
     *
     * @param tag         调用方标记
     * @param userId      用户id
     * @param cityId      城市id
     * @param ruleContext 授权回调
     * @param success     成功处理
     * @param fail        失败处理
     */
    private void doExecute(String tag, String userId, String cityId, RuleContext ruleContext, Runnable success, BiConsumer<String, String> fail) {
        log(String.format("==========sessionAuth do...========>>>>> <TAG:%s>", tag));
        startAuth(userId, cityId, ruleContext, success, fail);
    }

    /**
     * 授权流程,包括加密、签名、验证、回调
     *
     * @param userId      用户id
     * @param cityId      城市id
     * @param ruleContext 授权回调
     * @param success     成功处理
     * @param fail        失败处理
     */
    private void startAuth(String userId, String cityId, RuleContext ruleContext, Runnable success, BiConsumer<String, String> fail) {
        // The plain nonce is kept for AppEnv.verifySessionAuth. Only its form encrypted with
        // TempValueCache slot 2 leaves the SDK.
        String nonce = RandomUtil.nonce();
        String requestNonce = RsaUtil.encrypt(nonce, TempValueCache.getSlot2());
        // The same sequence goes to the app and later to verification.
        String sequence = SequenceGenerator.next();
        String appName = RequestManager.getInstance().getAppName();

        // Falls back to the SDK-wide RuleContext. If that is also null, the run fails with
        // ONAPPAUTHCALLBACK_ISNULL.
        if (ruleContext == null) {
            ruleContext = SdkProvider.getInstance().getRuleContext();
        }

        if (ruleContext == null) {
            fail.accept(ErrorCode.ONAPPAUTHCALLBACK_ISNULL.getCode(), "授权对象为空");
            return;
        }

        log("---SDK->APP--- Given to app  ");

        // the encrypted nonce is handed to the app for signing
        ruleContext.requestAuth(requestNonce, appName, sequence, userId, new SignCallback() {
            @Override
            public void onSign(String authStr, String signature, String authCookie) {
                log("---APP->SDK--- from app,  needAuthCallBack call in....");

                // A non-empty cookie from the app is cached in TempValueCache slot 1, even when
                // the signature check below then fails.
                if (!TextUtils.isEmpty(authCookie))
                    TempValueCache.setSlot1(authCookie);

                // Both authStr and signature must be non-empty. Otherwise the run fails with
                // APPSIGNFORSESSIONAUTH_FAIL and AppEnv is never called.
                if (!Checks.allNotEmpty(new String[]{authStr, signature})) {
                    log(Checks.concat("userId:", userId, ", cityId:", cityId,
                            "  App对会话授权信息签名失败,不排除是断网络造成. ",
                            "authStr: ", authStr, ", signature:", signature));

                    fail.accept(ErrorCode.APPSIGNFORSESSIONAUTH_FAIL.getCode(), "会话授权失败了");
                    return;
                }

                // Bridges AppEnv's verdict back to the success and fail handlers passed into
                // startAuth.
                AppEnv.verifySessionAuth(authStr, signature, sequence, userId, cityId, nonce, new AuthCallback() {

                    @Override
                    public void onSuccess() {
                        success.run();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        fail.accept(errorCode, errorMessage);
                    }
                });
            }
        });
    }


    /**
     * 授权失败通知
     *
     * @param errorCode 错误码
     * @param msg       提示消息
     */
    private void notifyFail(String errorCode, String msg) {
        log("[Method] SessionAuth.fail********  in....");
        log(String.format("sessionAuth [[callback]] Failed, reason:[errorCode: %s, msg: %s ].  ", errorCode, msg));
        setAuthing(false);
        log(String.format("sessionAuth [[callback]] Failed, flag FALSE ,mRegisterCallBacks size: %s", registeredCallbacks.size()));
        cancelTimeoutTask.run();
        synchronized (this) {
            // Runs under the same lock as requestSessionAuth, so no callback can be added between
            // the move and the clear.
            Checks.moveAll(registeredCallbacks, pendingCallbacks);
            registeredCallbacks.clear();
        }
        // Callbacks run outside the lock, so other threads can enter requestSessionAuth while they
        // execute.
        for (SessionCallback iam : pendingCallbacks) {
            iam.onFail(errorCode, msg);
        }
        log("[Method] SessionAuth.fail********  out....");
    }

    /**
     * 授权成功通知
     */
    public void onAuthSuccess() {
        // Public counterpart of notifyFail with the same order of steps: clear the flag, cancel
        // the timeout, move callbacks under the lock, then call onSuccess on each.
        log("[Method] SessionAuth.success********  in....");
        log("sessionAuth [[callback]] Success");
        setAuthing(false);
        log(String.format("sessionAuth [[callback]] Success, flag FALSE ,mRegisterCallBacks size: %s", registeredCallbacks.size()));
        cancelTimeoutTask.run();
        synchronized (this) {
            Checks.moveAll(registeredCallbacks, pendingCallbacks);
            registeredCallbacks.clear();
        }
        for (SessionCallback iam : pendingCallbacks) {
            iam.onSuccess();
        }
        log("[Method] SessionAuth.success********  in....");
    }

    /**
     * Routes message types to onAuthSuccess or notifyFail on the singleton. The values 2 and 3
     * serve only to tell the two cases apart.
     */
    private static class SessionHandler extends Handler {
        static final int TYPE_AUTH_SUCCESS = 2;

        static final int TYPE_AUTH_FAILED = 3;

        public SessionHandler(Looper main) {
            super(main);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_AUTH_SUCCESS:
                    SessionAuthManager.getInstance().onAuthSuccess();
                    break;
                case TYPE_AUTH_FAILED:
                    // Only a QrRuleResult payload is unpacked. postFail always supplies one, with
                    // the error code as first and the message as second.
                    if (msg.obj instanceof QrRuleResult) {
                        QrRuleResult qrRuleResult = (QrRuleResult) msg.obj;
                        SessionAuthManager.getInstance().notifyFail((String) qrRuleResult.first, (String) qrRuleResult.second);
                    }
                    break;
            }
        }
    }
}
