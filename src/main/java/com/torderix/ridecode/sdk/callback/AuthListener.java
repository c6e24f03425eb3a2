package com.torderix.ridecode.sdk.callback;

/** Outcome of a ride-code rule synchronization. */
public interface AuthListener {

    void onSuccess();

    /**
     * The failure outcome; onNoUpdate is a separate outcome and is not an error.
     */
    void onError(String errorCode, String errorInfo);

    /** The server has no newer rules. */
    void onNoUpdate();
}
