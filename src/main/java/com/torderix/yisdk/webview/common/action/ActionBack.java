package com.torderix.yisdk.webview.common.action;

/**
 * description: 系统返回
 */
public class ActionBack extends Action {
}
