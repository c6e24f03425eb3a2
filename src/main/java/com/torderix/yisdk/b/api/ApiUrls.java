/*
 * Builds the full server addresses for the QR-code sign, city-list and service-code calls by
 * appending fixed paths to the configured server host.
 */
package com.torderix.yisdk.b.api;

import com.torderix.sdk.core.util.LogUtils;
import com.torderix.yisdk.SdkConfig;

/**
 * 二维码借口地址.
 */
public class ApiUrls {

    /**
     * The static fields below call this while the class initializes, so the host must be set in
     * SdkConfig before ApiUrls is first used, and later host changes are not picked up.
     */
    private static String getBaseUrl() {
        return LogUtils.formatUrl(SdkConfig.getInstance().getServerHost());
    }

    /**
     * 乘车前预校验
     */
    public static String preValidateUrl = ApiUrls.getBaseUrl() + "api_v3/sdkv2/front/qrcode/preValidate";

    /**
     * 乘车中/后校验
     */
    public static String tripValidateUrl = ApiUrls.getBaseUrl() + "api_v3/sdkv2/front/qrcode/tripValidate";

    /**
     * 二维码唤起发城市列表
     */
    public static String cityListUrl = ApiUrls.getBaseUrl() + "api_v3/sdkv2/member/city/list";

    /**
     * 服务码
     */
    public static String serviceCodeUrl = ApiUrls.getBaseUrl() + "api_v3/sdkv2/front/service/code";

}
