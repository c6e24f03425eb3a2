/*
 * Holds the settings for one QR session, with setters that return this so calls can be chained.
 * DaDuHuiActivityHelper checks the city name and user mobile, then passes every value to the
 * Bluetooth service as intent extras.
 */
package com.torderix.yisdk.ddh;

import java.io.File;

public class DDHQrCodeConfig {

    /**
     * The city already has a default, so only the user mobile must be set before the helper will
     * accept the config.
     */
    private String cityName = "default";
    private boolean isRefreshFromServer = false;
    private String userMobile;
    private int payType = 3;

    public String getCityName() {
        return cityName;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * The city name followed by the platform file separator, for example "default/" on Android.
     */
    public String getQrCodeFileDirPath() {
        return cityName + File.separator + "";
    }

    public String getUserMobile() {
        return userMobile;
    }

    public boolean isRefreshFromServer() {
        return isRefreshFromServer;
    }

    public DDHQrCodeConfig setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public DDHQrCodeConfig setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    public DDHQrCodeConfig setRefreshFromServer(boolean refreshFromServer) {
        isRefreshFromServer = refreshFromServer;
        return this;
    }

    public DDHQrCodeConfig setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        return this;
    }

}
