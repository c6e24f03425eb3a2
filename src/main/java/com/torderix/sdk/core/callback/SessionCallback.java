package com.torderix.sdk.core.callback;

/** Outcome of a session authorization. */
public interface SessionCallback {

    void onSuccess();

    /**
     * SdkManager and Executer pass errorCode and msg on unchanged.
     */
    void onFail(String errorCode, String msg);
}
