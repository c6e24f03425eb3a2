/*
 * Pairs an error code with an error message, both given at construction.
 */
package com.torderix.yisdk.webview.common.entity;

public class QrCodeError {
    String errorCode;
    String errorMsg;

    public QrCodeError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
