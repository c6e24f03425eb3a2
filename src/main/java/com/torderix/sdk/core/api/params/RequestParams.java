package com.torderix.sdk.core.api.params;

/**
 * Parameter names of the SDK's requests to its server, and the field names of the results it
 * hands to pages.
 */
public final class RequestParams {

    private RequestParams() {
    }

    // request parameters
    public static final String UDID = "udid";
    /**
     * Executer falls back to the stored city only when this key is absent; a key present with a
     * null value stays null.
     */
    public static final String CITY_ID = "cityId";
    public static final String SERVICE_SCOPE = "serviceScope";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    // result fields
    public static final String SUCCESS = "success";
    /**
     * Result fields handed to pages sit alongside SUCCESS, MSG and DATA.
     */
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String DATA = "data";
}
