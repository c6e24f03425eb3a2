/*
 * Process-wide singleton holding one debug switch, off until setDebug(true) is called.
 */
package com.torderix.sdk.core;

/** Run-time switches of the SDK. */
public class SdkSettings {

    private static final SdkSettings INSTANCE = new SdkSettings();

    /**
     * Volatile so a change made on one thread is seen by readers on others.
     */
    private volatile boolean debug;

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
