/*
 * An action carrying one free-form message string from the H5 page.
 */
package com.torderix.yisdk.webview.common.action;

/**
 * description: message 请求
 */
public class ActionMessage extends Action {
    public String message;

    public ActionMessage(String message) {
        this.message = message;
    }
}
