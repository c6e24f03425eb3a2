package com.torderix.sdk.core.callback;

/** Outcome of an authorization. */
public interface AuthCallback {

    void onSuccess();

    /**
     * Called instead of onSuccess when the authorization fails.
     */
    void onFail(String errorCode, String errorMessage);
}
