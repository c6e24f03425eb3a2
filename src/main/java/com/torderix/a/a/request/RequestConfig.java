/*
 * Holds the settings the request layer reads. Some values are fixed when Builder.build copies
 * them, while cityId, userId and token start null and are filled in later through setters.
 * RequestManager keeps one instance and reads cityId and userId at the moment each auth or query
 * header map is built, so setter changes reach later requests.
 */
package com.torderix.a.a.request;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class RequestConfig {

    private Context context;

    private String appId;

    private String cityId;

    private String appName;

    private String sdkVersion;

    private String userId;

    private String endpoint;

    private String token;

    private String channel;

    private boolean debuggable;

    private long connectTimeout;

    private TimeUnit connectTimeoutUnit;

    private long readTimeout;

    private TimeUnit readTimeoutUnit;

    /**
     * Copies each Builder field into this config. Builder has no cityId, userId or token, so those
     * three stay null until their setters run.
     */
    public RequestConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.sdkVersion = builder.sdkVersion;
        this.endpoint = builder.endpoint;
        this.debuggable = builder.debuggable;
        this.connectTimeout = builder.connectTimeout;
        this.connectTimeoutUnit = builder.connectTimeoutUnit;
        this.readTimeout = builder.readTimeout;
        this.readTimeoutUnit = builder.readTimeoutUnit;
        this.channel=builder.channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * The value set here is read both by getCityId and by getAccessAppId, and RequestManager
     * passes it as the first argument when it builds auth and query headers.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAppName() {
        return appName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * This is the userId that RequestManager reads from the config, separate from the userId
     * argument passed to buildAuthHeaders.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * AuthHelper.saveCertInfo puts the access app id in the cityId slot (its third argument), so
     * that is where it is read.
     */
    public String getAccessAppId() {
        return cityId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class Builder {
        private Context context;

        private String appId;

        private String appName;

        private String sdkVersion;

        private String endpoint;

        private String channel;

        private boolean debuggable;

        private long connectTimeout;

        private TimeUnit connectTimeoutUnit;

        private long readTimeout;

        private TimeUnit readTimeoutUnit;


        /**
         * Keeps the application context rather than the context passed in, so the config does not
         * hold a shorter-lived context. A null context throws NullPointerException here.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /**
         * Each call makes a new RequestConfig from the Builder's current values. Builder setters
         * called afterwards do not change configs already built, because strings and primitives
         * are copied.
         */
        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
