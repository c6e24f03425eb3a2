/*
 * Extends the core QR code result with a Bitmap, so a rendered image can travel with the code's
 * data.
 */
package com.torderix.yisdk.yientity;

import android.graphics.Bitmap;

import com.torderix.sdk.core.model.QrCodeResult;

/**
 * description: 二维码模型
 */
public class IQrCodeResult extends QrCodeResult {

    private Bitmap bitmap;

    public IQrCodeResult(QrCodeResult qrCodeResult) {
        this();
        // Eight fields are copied one setter at a time, so a field added to QrCodeResult is
        // dropped unless a call is added here; the bitmap starts null.
        this.setCreateTime(qrCodeResult.getCreateTime());
        this.setDirection(qrCodeResult.getDirection());
        this.setQrcodeData(qrCodeResult.getQrcodeData());
        this.setQrcodeFormat(qrCodeResult.getQrcodeFormat());
        this.setQrcodeMode(qrCodeResult.getQrcodeMode());
        this.setTripNo(qrCodeResult.getTripNo());
        this.setVoucherNo(qrCodeResult.getVoucherNo());
        this.setExpiresIn(qrCodeResult.getExpiresIn());
    }

    public IQrCodeResult() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
