package com.torderix.yisdk.webview.common.action;

/**
 * description: H5 请求用户的服务列表(城市列表), 结果回调给 successCallback / failCallback 两个 js 函数
 */
public class AuthRequest extends Action {
    public String userId;
    public String successCallback;
    public String failCallback;

    /**
     * Values are kept as given; the callbacks are js function names.
     */
    public AuthRequest(String userId, String successCallback, String failCallback) {
        this.userId = userId;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }
}
