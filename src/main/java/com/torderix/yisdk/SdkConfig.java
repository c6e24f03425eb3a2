package com.torderix.yisdk;

import com.torderix.sdk.core.SdkSettings;
import com.torderix.storage.TempValueCache;

import valvavik.cocc.cocc_cdids.config.Constant;

/**
 * Addresses of the SDK's server and pages. The server address
 * set by the app goes through the app's one server setting (Constant.server).
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * Starts empty: until setServerHost runs, page addresses are bare paths such as
     * "h5/qrcode/index.html".
     */
    private volatile String serverHost = "";

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Alias of getInstance that returns the same object.
     */
    public static SdkConfig instance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return SdkSettings.getInstance().isDebug();
    }

    /** Sets the server address (also the request layer's endpoint, TempValueCache slot 7). */
    public void setServerHost(String url) {
        serverHost = Constant.server(url);
        // The request layer reads its endpoint from slot 7. It gets the value after
        // Constant.server, not the raw url, so both sides agree.
        TempValueCache.setSlot7(serverHost);
    }

    public String getServerHost() {
        return serverHost;
    }

    /** Address of the platform API the H5 pages call. */
    public String getPlatformServer() {
        return joinUrl(serverHost, "api_v3/");
    }

    /** Address the H5 pages of the ride code are served from. */
    public String getH5PlatformServer() {
        return joinUrl(serverHost, "h5/");
    }

    /** The ride-code page. */
    public String getQrCodeUrl() {
        return joinUrl(getH5PlatformServer(), "qrcode/index.html");
    }

    private static String joinUrl(String base, String path) {
        if (base == null || base.isEmpty()) {
            return path;
        }
        // One slash is added only when missing: "host" and "host/" both give "host/h5/", and the
        // code page is "host/h5/qrcode/index.html".
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
