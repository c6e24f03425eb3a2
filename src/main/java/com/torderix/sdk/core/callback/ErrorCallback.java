package com.torderix.sdk.core.callback;

/** Outcome of a rule synchronization. */
public interface ErrorCallback {

    void onSuccess();

    /**
     * SdkManager passes errorCode and errorMsg to the ride-code callback unchanged.
     */
    void onError(String errorCode, String errorMsg);
}
