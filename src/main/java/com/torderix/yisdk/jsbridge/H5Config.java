/*
 * Lazily created, process-wide single instance holding fixed H5 settings: two script URLs, a risk
 * type and an enabled flag. This class has no setters.
 */
package com.torderix.yisdk.jsbridge;

/**
 * H5相关配置。
 */
public class H5Config {
    private static String remJsUrl = "https://static-cdn.example/rem.js";
    private static String vendorJsUrl = "https://static-cdn.example/vendor.dll.js";

    private String riskType = "QR_RISK_M";
    /**
     * Starts false and is never assigned in this class.
     */
    private boolean enabled = false;

    private H5Config() {
    }

    public static H5Config getInstance() {
        return Holder.instance;
    }

    public String getRiskType() {
        return riskType;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Instance getters return the static script URL fields.
     */
    public String getRemJsUrl() {
        return remJsUrl;
    }

    public String getVendorJsUrl() {
        return vendorJsUrl;
    }

    /**
     * Class initialization runs once, on the first getInstance call, so exactly one instance is
     * built without locking.
     */
    private static class Holder {
        private static final H5Config instance = new H5Config();
    }
}
