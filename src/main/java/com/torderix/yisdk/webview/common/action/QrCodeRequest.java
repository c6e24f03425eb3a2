/*
 * A ride-code request carrying scope, user and card, plus the names of the two JavaScript
 * functions that receive the image data or the error.
 */
package com.torderix.yisdk.webview.common.action;

/**
 * description: H5 请求乘车码; 成功时二维码图片数据回调给 qrCodeCallback, 失败时错误回调给 errorCallback
 */
public class QrCodeRequest extends Action {
    public String serviceScope;
    public String userId;
    public String cardId;
    /** 卡属性, 随请求作为业务参数传给 SDK */
    public String bizParams;
    /** 卡类型, 随请求作为扩展参数传给 SDK */
    public String extParams;
    public String qrCodeCallback;
    public String errorCallback;

    public QrCodeRequest(String serviceScope, String userId, String cardId, String cardAttribute, String cardType,
                         String qrCodeCallback, String errorCallback) {
        this.serviceScope = serviceScope;
        this.userId = userId;
        this.cardId = cardId;
        // The constructor's cardAttribute and cardType arguments are stored as bizParams and
        // extParams, so code that reads the request must use those field names.
        this.bizParams = cardAttribute;
        this.extParams = cardType;
        this.qrCodeCallback = qrCodeCallback;
        this.errorCallback = errorCallback;
    }
}
