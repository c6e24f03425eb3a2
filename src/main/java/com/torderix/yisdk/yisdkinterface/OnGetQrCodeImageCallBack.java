/*
 * Returns either a QR code result or a failure code and message.
 */
package com.torderix.yisdk.yisdkinterface;

import com.torderix.yisdk.yientity.IQrCodeResult;

public interface OnGetQrCodeImageCallBack {
    void onSuccess(IQrCodeResult result);

    void onFail(String code, String msg);
}
