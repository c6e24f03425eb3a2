/*
 * Receives a QR-code failure as a code and a readable message.
 */
package com.torderix.yisdk.ddh;

public interface QrCodeFailCallBack {
    void onFail(String errorCode, String errorMessage);
}
