package com.torderix.yisdk.webview.common.action;

/**
 * description: H5 的会话授权请求.
 * 两参数形式(getAccessId)不带 checkType: 取会话授权(accessKeyId), 结果通过 bwtNoticeToH5 通知,
 * callbackName 为用户 id, data 为 activeId;
 * 四参数形式(sessionAuth)带 checkType: 为用户开通会话授权, 结果回调给 successCallback / failCallback.
 */
public class JsCallEvent extends Action {
    public static final String CHECK_SESSION_AUTH = "sessionAuth";

    public String checkType;
    public String callbackName;
    public String data;
    public String userId;
    public String activeId;
    public String successCallback;
    public String failCallback;

    public JsCallEvent(String userId, String activeId) {
        // Two-argument form: callbackName carries the user id and data carries the activeId, for
        // bwtNoticeToH5.
        this.callbackName = userId;
        this.data = activeId;
        this.userId = userId;
        this.activeId = activeId;
    }

    public JsCallEvent(String userId, String activeId, String successCallback, String failCallback) {
        // Delegates so that the four-argument form also fills callbackName and data.
        this(userId, activeId);
        // Only this form sets checkType; a null checkType marks the getAccessId form.
        this.checkType = CHECK_SESSION_AUTH;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }
}
