/*
 * Carries the result code, message and authorisation JSON from the page so the native side can go
 * on with the code request.
 */
package com.torderix.yisdk.webview.common.action;

/**
 * description: H5 取到大都会授权信息后继续请码; qrCodeJson 为授权信息(UQrCodeRes 的 json)
 */
public class DdhContinueEvent extends Action {
    public String code;
    public String msg;
    public String qrCodeJson;

    public DdhContinueEvent(String code, String msg, String qrCodeJson) {
        this.code = code;
        this.msg = msg;
        this.qrCodeJson = qrCodeJson;
    }
}
