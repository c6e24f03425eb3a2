package com.torderix.sdk.core.callback;

/** Outcome of fetching the access id of a user. */
public interface AccessCallback {

    void onSuccess();

    /**
     * Called instead of onSuccess when no access id could be obtained.
     */
    void onFail(String errorCode, String errorMsg);
}
