/*
 * Receives the generated QR code as an Android Bitmap on success.
 */
package com.torderix.yisdk.ddh;

import android.graphics.Bitmap;

public interface QrCodeSuccessCallBack {
    void onReceive(Bitmap bitmap);
}
