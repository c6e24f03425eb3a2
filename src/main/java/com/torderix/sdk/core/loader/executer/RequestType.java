package com.torderix.sdk.core.loader.executer;

import com.torderix.qrcode.function.FunctionalTypes;
import com.torderix.sdk.core.callback.ErrorCallback;
import com.torderix.sdk.core.callback.FailCallback;
import com.torderix.sdk.core.callback.QrCallback;
import com.torderix.sdk.core.model.SdkAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * The requests the SDK's core serves (one of each kind at a time, see Executer), each carrying the parameters and
 * the callback of the request in hand.
 */
public enum RequestType {
    /** The cities of the user (params udid). */
    CITYLIST,
    /** The user's session authorization (params udid). */
    GETSESSIONAUTH,
    /** The user's ride-code rules in a city (params udid, cityId). */
    SYNCRULE,
    /** A ride code of the user in a city (params udid, cityId, serviceScope, latitude, longitude). */
    QRCODE,
    /** Whether the core serves. */
    BWTPING;

    private Map<String, String> params = new HashMap<>();
    private FailCallback failCallback;
    private FunctionalTypes.Consumer<SdkAuth> authCallback;
    private ErrorCallback errorCallback;
    private QrCallback qrCallback;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    public FailCallback getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(FailCallback failCallback) {
        this.failCallback = failCallback;
    }

    public FunctionalTypes.Consumer<SdkAuth> getAuthCallback() {
        return authCallback;
    }

    public void setAuthCallback(FunctionalTypes.Consumer<SdkAuth> authCallback) {
        this.authCallback = authCallback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public QrCallback getQrCallback() {
        return qrCallback;
    }

    public void setQrCallback(QrCallback qrCallback) {
        this.qrCallback = qrCallback;
    }
}
