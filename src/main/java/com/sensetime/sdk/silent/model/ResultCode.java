package com.sensetime.sdk.silent.model;

/**
 * Result of one liveness session, sent to OnSilentLivenessListener.onResult.
 */
public @interface ResultCode {
    /**
     * The detector found a live face; the image comes with it.
     */
    int OK = 0;
    /**
     * The detector ended with any other final status.
     */
    int FAILURE = 1;
    /**
     * No final status within the time-out limit, counted from the first frame.
     */
    int TIMEOUT = 2;
}
