/*
 * Base for native-backed detectors. isValid is false while hand is -1, its initial value, or 0.
 */
package com.sensetime.ssidmobile.sdk;

public abstract class STHandler {

    public abstract void destroy();

    public long hand = -1;

    public boolean isValid() {
        return !(hand == -1 || hand == 0);
    }
}
