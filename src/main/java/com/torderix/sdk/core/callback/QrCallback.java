package com.torderix.sdk.core.callback;

import com.torderix.sdk.core.model.QrCodeResult;

/** Outcome of a ride-code request. */
public interface QrCallback {

    /**
     * SdkManager posts this to the main thread; the voucher number is the card id.
     */
    void onSuccess(QrCodeResult data);

    void onFail(String errorCode, String errorMsg);
}
