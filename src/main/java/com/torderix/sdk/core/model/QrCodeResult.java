package com.torderix.sdk.core.model;

/** A generated ride code: its data and how it is read (format, mode, direction), when it was made and for how many seconds it is valid. */
public class QrCodeResult {

    private String qrcodeData;
    private String qrcodeFormat;
    private String qrcodeMode;
    private String direction;
    private String createTime;
    private int expiresIn;
    private String tripNo;
    private String voucherNo;

    public String getQrcodeData() {
        return qrcodeData;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    public void setQrcodeFormat(String qrcodeFormat) {
        this.qrcodeFormat = qrcodeFormat;
    }

    public String getQrcodeMode() {
        return qrcodeMode;
    }

    public void setQrcodeMode(String qrcodeMode) {
        this.qrcodeMode = qrcodeMode;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTripNo() {
        return tripNo;
    }

    public void setTripNo(String tripNo) {
        this.tripNo = tripNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

}
