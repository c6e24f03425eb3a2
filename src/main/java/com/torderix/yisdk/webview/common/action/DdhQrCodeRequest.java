/*
 * Holds a page's DDH ride-code request as public strings, each set once by the single constructor.
 */
package com.torderix.yisdk.webview.common.action;

/**
 * description: H5 请求大都会(DDH)乘车码: 用户(手机号为大都会 uid), 支付类型, 码类型, 城市, 商户, 有效期与刷新间隔
 */
public class DdhQrCodeRequest extends Action {
    public String userId;
    public String userMobile;
    public String payType;
    public String type;
    public String cityName;
    public String merchantId;
    public String validityTime;
    public String afreshTime;

    public DdhQrCodeRequest(String metroUid, String payType, String type, String city, String merchantId,
                            String validityTime, String afreshTime) {
        // The one metroUid argument fills both userId and userMobile, because the mobile number
        // serves as the uid; the city argument is stored as cityName.
        this.userId = metroUid;
        this.userMobile = metroUid;
        this.payType = payType;
        this.type = type;
        this.cityName = city;
        this.merchantId = merchantId;
        this.validityTime = validityTime;
        this.afreshTime = afreshTime;
    }
}
