package com.torderix.yisdk.webview.common.entity;

/**
 * description: 定位结果(纬度, 经度, 地址), 以 json 通知 H5; 定位失败时各项为空串
 */
public class LocationResult {
    String latitude;
    String longitude;
    String address;

    /**
     * On failure all three values are empty strings, not null.
     */
    public LocationResult(String latitude, String longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
