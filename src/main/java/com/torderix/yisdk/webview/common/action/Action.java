package com.torderix.yisdk.webview.common.action;

/**
 * description: H5 页面传递过来的动作请求
 */
public abstract class Action {
}
