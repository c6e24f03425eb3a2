/*
 * Drives a loop that brings a user's QR-code rule data up to date, then reports success or failure
 * through an ErrorCallback. Each pass through synQrCodeRuleWithScope fills blank ids from
 * DataStore and asks AuthHelper for a status code. That code then finishes the run, starts SDK
 * session authorisation, starts QR-code authorisation or syncs the rule through SecureStore.
 * Session authorisation and rule sync both re-enter synQrCodeRuleWithScope on success, so the
 * status is checked again until it is 0 or a step fails. QR-code authorisation reports success
 * directly. One log tag, built at the public entry point, is carried through every step so the log
 * lines of a run can be grouped.
 */
package com.torderix.qrcode;

import android.text.TextUtils;

import com.torderix.ridecode.sdk.callback.AuthListener;
import com.torderix.sdk.core.callback.ErrorCallback;
import com.torderix.sdk.core.callback.RuleContext;
import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.a.a.session.AppEnv;
import com.torderix.a.a.session.AuthHelper;
import com.torderix.a.a.session.SecureStore;
import com.torderix.storage.DataStore;
import com.torderix.sdk.core.util.Checks;
import com.torderix.sdk.core.util.LogUtils;
import com.torderix.sdk.core.util.TaskChain;
import com.torderix.sdk.qrcode.util.rule.QrRuleResult;

public class QrRuleController {

    /**
     * Created lazily by getInstance; its monitor is the lock taken by the synchronized methods
     * below.
     */
    private static QrRuleController instance;

    public static QrRuleController getInstance() {
        if (instance == null) {
            instance = new QrRuleController();
        }
        return instance;
    }

    private static void logMessage(String logtAG) {
        // Prefixes every controller log line so they can be filtered together.
        LogUtils.i("ControllerQrRule: " + logtAG);
    }

    /**
     * 二维码授权失败处理
     */
    private static void onQrAuthFailed(String logtAG, ErrorCallback errorCallback, Boolean needAuth, String errorCode, String errorMsg) {
        // Only errorCode reaches the caller: needAuth and the provider's errorMsg are just logged,
        // and onError receives a fixed message instead.
        logMessage(String.format("~~~~~ performQrCodeAuth. <TAG:%s> Failed... value: [needSessionAuth:%s, errorCode:%s, errorMsg:%s]", logtAG, needAuth + "", errorCode, errorMsg));
        logMessage(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[needSessionAuth:%s, errorCode:%s, errorMsg:%s]", logtAG, needAuth + "", errorCode, errorMsg));

        // A null callback is allowed; the failure is then only logged.
        if (!Checks.isNull(errorCallback)) {
            errorCallback.onError(errorCode, "发码授权失败");
        }
    }

    /**
     * SDK 授权失败处理
     */
    private static void onSessionAuthFailed(String logtAG, ErrorCallback errorCallback, String errorCode, String errorMsg) {
        // Unlike the QR-code failure path, this forwards the provider's errorMsg to the caller
        // unchanged.
        logMessage(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", logtAG, errorCode, errorMsg));
        logMessage(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", logtAG, errorCode, errorMsg));

        if (!Checks.isNull(errorCallback)) {
            errorCallback.onError(errorCode, errorMsg);
        }
    }

    /**
     * 触发 SDK 授权
     */
    private void authorizeForCity(String userId, String cityId, RuleContext ruleContext, ErrorCallback errorCallback, String logtAG) {
        // Entered when checkSdkAuthStatus reports no valid SDK session. On success the flow
        // restarts from synQrCodeRuleWithScope instead of going straight to QR-code auth or rule
        // sync, so the status is decided again once the session exists.
        logMessage(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [userId:%s, cityId:%s]", logtAG, userId, cityId));
        //SDK授权 成功回调...
        Runnable successCallback = () -> onSessionAuthSuccess(logtAG, userId, cityId, ruleContext, errorCallback);
        //SDK授权 失败回调...
        FunctionalTypes.BiConsumer<String, String> failedCallback = (errorCode, errorMsg) -> onSessionAuthFailed(logtAG, errorCallback, errorCode, errorMsg);

        TaskChain taskChain = new TaskChain(0);
        // Only the failure callback goes through the chain's wrap; the success callback reaches
        // the task as it is.
        FunctionalTypes.BiConsumer<String, String> wrappedFailedCallback = taskChain.wrap(failedCallback);
        //执行第一个任务
        taskChain.then(() -> doSessionAuth(logtAG, userId, cityId, ruleContext, successCallback, wrappedFailedCallback)).start();
    }

    /**
     * 触发 SDK 授权成功
     */
    private void onSessionAuthSuccess(String logtAG, String userId, String cityId, RuleContext ruleContext, ErrorCallback errorCallback) {
        // This path has no scope parameter, so the service scope is read again from DataStore for
        // the next pass.
        logMessage(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Success...", logtAG));
        //SDK授权成功后，需要 进一步判断发码授权...
        synQrCodeRuleWithScope(userId, cityId, DataStore.getServiceScope(), ruleContext, errorCallback, logtAG);
    }

    /**
     * SDK 授权
     */
    private static void doSessionAuth(String logtAG, String userId, String cityId, RuleContext ruleContext, Runnable successCallback, FunctionalTypes.BiConsumer<String, String> failCallback) {
        // The session request itself is made by LogUtils.performSessionAuth, which gets both
        // callbacks and the tag.
        logMessage(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> do...", logtAG));
        //执行 SDK 授权
        LogUtils.performSessionAuth(userId, cityId, ruleContext, successCallback, failCallback, logtAG);
    }

    /**
     * 触发同步规则成功，继续判断是否触发二维码授权
     */
    private void syncRuleSuccess(String logtAG, String userId, String cityId, String serviceScope, RuleContext ruleContext, ErrorCallback errorCallback) {
        logMessage(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Success...", logtAG));
        // Re-entering lets checkNeedSynchronizeQrCodeRule judge the new rule. If it still returns
        // 3 another sync starts; if it returns 2 the flow moves on to QR-code authorisation.
        synQrCodeRuleWithScope(userId, cityId, serviceScope, ruleContext, errorCallback, logtAG);
    }

    /**
     * 二维码授权
     */
    private static void doQrCodeAuth(String logtAG, String userId, String cityId, String serviceScope, RuleContext ruleContext, Runnable successCallback, FunctionalTypes.Consumer3<Boolean, String, String> failedCallback) {
        // The request is made by LogUtils.performQrCodeAuth; its failure callback also carries a
        // needSessionAuth flag.
        logMessage(String.format("~~~~~ performQrCodeAuth. <TAG:%s> do...", logtAG));
        //执行二维码授权
        LogUtils.performQrCodeAuth(userId, cityId, serviceScope, logtAG, ruleContext, successCallback, failedCallback);
    }

    /**
     * 二维码授权成功回调
     */
    private static void onQrAuthSuccess(String logtAG, String userId, String cityId, String serviceScope, ErrorCallback errorCallback) {
        logMessage(String.format("<<< synQrCodeRule ^_^. <TAG:%s>~~~~~ Success by performQrCodeAuth.  ", logtAG));
        // Calls checkNeedSynchronizeQrCodeRule again only to log its second field; the result does
        // not change what the caller receives.
        logMessage(String.format("And Then <TAG:%s> ... QrCodeAuth result is:{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]", logtAG, AuthHelper.checkNeedSynchronizeQrCodeRule(userId, cityId, serviceScope).second, userId, cityId, serviceScope));
        if (!Checks.isNull(errorCallback)) {
            errorCallback.onSuccess();
        }
    }

    /**
     * 请求同步发码规则
     */
    private synchronized void requestQrAuth(String userId, String cityId, String serviceScope, String logtAG, Runnable successCallback, FunctionalTypes.BiConsumer<String, String> failCallback) {
        // Maps the three listener outcomes onto two callbacks. The call is made while holding the
        // controller's monitor.
        SecureStore.getInstance().syncQrCodeRule(userId, cityId, serviceScope, logtAG, new AuthListener() {
            @Override
            public void onSuccess() {
                successCallback.run();
            }

            @Override
            public void onError(String errorCode, String errorInfo) {
                failCallback.accept(errorCode, errorInfo);
            }

            @Override
            public void onNoUpdate() {
                // No update counts as success, so the loop re-checks the status against the rule
                // already held locally.
                successCallback.run();
            }
        });
    }

    /**
     * 执行同步业务规则
     */
    private void doSyncQrRule(String logtAG, String userId, String cityId, String serviceScope, Runnable successCallback, FunctionalTypes.BiConsumer<String, String> failCallback) {
        logMessage(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> do...", logtAG));
        // Thin step so the rule request runs as the first task of the chain built in
        // syncRuleWithAuth.
        requestQrAuth(userId, cityId, serviceScope, logtAG, successCallback, failCallback);
    }

    /**
     * 同步发码规则失败
     */
    private static void onSyncRuleFailed(String logtAG, ErrorCallback errorCallback, String errorCode, String errorMsg) {
        logMessage(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", logtAG, errorCode, errorMsg));
        // Ends the run; unlike a successful sync, nothing re-enters the loop.
        logMessage(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", logtAG, errorCode, errorMsg));
        if (!Checks.isNull(errorCallback)) {
            errorCallback.onError(errorCode, errorMsg);
        }
    }

    /**
     * 二维码授权
     */
    private void authorizeThenSync(String userId, String cityId, String serviceScope, RuleContext ruleContext, ErrorCallback errorCallback, String logtAG) {
        //二维码授权 成功后回调...
        Runnable successCallback = () -> onQrAuthSuccess(logtAG, userId, cityId, serviceScope, errorCallback);
        //二维码授权 失败后回调...
        FunctionalTypes.Consumer3<Boolean, String, String> failedCallback = (needSessionAuth, errorCode, errorMsg) -> onQrAuthFailed(logtAG, errorCallback, needSessionAuth, errorCode, errorMsg);

        // QR-code authorisation ends the loop: success calls onSuccess without a fresh status
        // check, and failure goes through the wrapped three-argument callback.
        TaskChain taskChain = new TaskChain(0);
        FunctionalTypes.Consumer3<Boolean, String, String> wrappedFailedCallback = taskChain.wrap(failedCallback);
        //执行第一个任务
        taskChain.then(() -> doQrCodeAuth(logtAG, userId, cityId, serviceScope, ruleContext, successCallback, wrappedFailedCallback)).start();
    }

    /**
     * 同步业务规则
     */
    private void syncRuleWithAuth(String userId, String cityId, String serviceScope, RuleContext ruleContext, ErrorCallback errorCallback, String logtAG) {
        logMessage(String.format("----- performSyncQrCodeRule. <TAG:%s> param: [userId:%s, cityId:%s,serviceScope:%s]", logtAG, userId, cityId, serviceScope));
        //同步发码规则成功回调
        Runnable successCallback = () -> syncRuleSuccess(logtAG, userId, cityId, serviceScope, ruleContext, errorCallback);
        //同步发码规则失败回调
        FunctionalTypes.BiConsumer<String, String> failedCallback = (errorCode, errorMsg) -> onSyncRuleFailed(logtAG, errorCallback, errorCode, errorMsg);

        // Failure ends the run through onSyncRuleFailed. Success loops back via syncRuleSuccess
        // with the same userId, cityId and serviceScope.
        TaskChain taskChain = new TaskChain(0);
        FunctionalTypes.BiConsumer<String, String> wrappedFailedCallback = taskChain.wrap(failedCallback);
        //开始执行第一个任务
        taskChain.then(() -> doSyncQrRule(logtAG, userId, cityId, serviceScope, successCallback, wrappedFailedCallback)).start();
    }

    /**
     * 同步二维码授权 + 业务规则（入口函数）
     */
    public synchronized void synQrCodeRule(String userId, String cityId, RuleContext ruleContext, ErrorCallback errorCallback) {
        // Each public call gets a fresh tag, "synQrCodeRule-" plus the next sequence number from
        // AppEnv, and every step of this run logs with it.
        String logTAG = new StringBuffer("synQrCodeRule-").append(AppEnv.nextTagSequence()).toString();
        logMessage(String.format(">>> synQrCodeRule. <TAG:%s> ", logTAG));

        // A null scope makes the first pass read it from DataStore.
        synQrCodeRuleWithScope(userId, cityId, null, ruleContext, errorCallback, logTAG);
    }

    /**
     * 同步二维码授权 + 业务规则（内部循环(递归)函数）
     */
    public synchronized void synQrCodeRuleWithScope(String userId, String cityId, String serviceScope, RuleContext ruleContext, ErrorCallback errorCallback, String logTAG) {
        LogUtils.i(String.format("----- synQrCodeRule.  param:[ userId:%s,cityId:%s,serviceScope:%s]", userId, cityId, serviceScope));

        // Null or empty arguments fall back to the stored values. A non-empty argument is used as
        // given, even if it differs from the store.
        userId = TextUtils.isEmpty(userId) ? DataStore.getUserId() : userId;
        cityId = TextUtils.isEmpty(cityId) ? DataStore.getCityId() : cityId;
        serviceScope = TextUtils.isEmpty(serviceScope) ? DataStore.getServiceScope() : serviceScope;

        //info: 决定动作的唯一依据！
        QrRuleResult result = AuthHelper.checkNeedSynchronizeQrCodeRule(userId, cityId, serviceScope);

        // Only codes 0, 2 and 3 have a case. Any other code matches nothing, and the run ends with
        // neither onSuccess nor onError being called.
        switch ((Integer) result.first) {
            //pass!
            case 0:
                logMessage(String.format("<<< synQrCodeRule ^_^. <TAG:%s> ... pass!!!with{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]", logTAG, result.second, userId, cityId, serviceScope));
                // Here a null callback is checked directly instead of through Checks.isNull; a
                // null callback again means the result is only logged.
                if (errorCallback != null) {
                    errorCallback.onSuccess();
                }
                break;
            // Code 2: a missing SDK session is obtained first and the loop re-checks; with a valid
            // session, QR-code authorisation runs.
            case 2:
                if (!AuthHelper.checkSdkAuthStatus(userId)) {
                    authorizeForCity(userId, cityId, ruleContext, errorCallback, logTAG);
                } else {
                    authorizeThenSync(userId, cityId, serviceScope, ruleContext, errorCallback, logTAG);
                }
                break;
            // Code 3: same session check, otherwise the rule is synced and the loop re-checks. For
            // example, a run starting at 3 with no session goes session auth, check, rule sync,
            // check; if those checks give 3 and then 0, it ends with onSuccess.
            case 3:
                if (!AuthHelper.checkSdkAuthStatus(userId)) {
                    authorizeForCity(userId, cityId, ruleContext, errorCallback, logTAG);
                } else {
                    //同步规则
                    syncRuleWithAuth(userId, cityId, serviceScope, ruleContext, errorCallback, logTAG);
                }
                break;
        }
    }


}
