/*
 * Java side of a native silent detector. The four-argument constructor creates the native
 * instance, and setters pass orientation, aperture rectangle, minimum frame count and time,
 * face-rate bounds and hack threshold to native code. Each frame goes through input, which returns
 * a SilentPhaseStatus, and getResult reads the outcome. Phase changes reach Java through
 * changePhaseStatus, which forwards them to the listener when one is set. TaskServer runs this
 * work on its own thread and hands the detector to each DetectorRunnable.
 */
package com.sensetime.ssidmobile.sdk;

import com.sensetime.ssidmobile.sdk.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.model.STPixelFormat;
import com.sensetime.ssidmobile.sdk.model.SilentPhaseStatus;
import com.sensetime.ssidmobile.sdk.model.SilentResult;

public final class SilentDetector extends STHandler {

    /**
     * An instance final rather than static, so each object carries its own copy; it seeds
     * mDetectTimeout with 3000.
     */
    public final int DEFAULT_DETECT_TIMEOUT = 3000;
    public int mDetectTimeout = DEFAULT_DETECT_TIMEOUT;

    public OnSilentPhaseStatusListener mSilentPhaseStatusListener;

    /**
     * Creates no native instance. create is private, so only the four-argument constructor builds
     * one.
     */
    public SilentDetector() {
    }

    public SilentDetector(String authAppId, String authAppKey,
                          String authLicenseName, String authLicenseKey)
            throws STException {
        create(authAppId, authAppKey, authLicenseName, authLicenseKey);
    }

    /**
     * Phase changes are discarded while mSilentPhaseStatusListener is null.
     */
    private void changePhaseStatus(int status) {
        if (mSilentPhaseStatusListener != null) {
            mSilentPhaseStatusListener.changePhaseStatus(status);
        }
    }

    @Override
    public native void destroy();

    private native void create(String authAppId, String authAppKey,
                               String authLicenseName, String authLicenseKey)
            throws STException;

    public native void reset();

    public native SilentPhaseStatus input(byte[] imageData, @STPixelFormat int stPixelFormat,
                                          int imageWidth, int imageHeight);

    public native SilentResult getResult();

    public native void setOrientation(@STImageOrientation int orientation);

    public native void setApertureRect(int left, int top, int right, int bottom);

    public native void setMinFrame(int minCount);

    public native void setMinTime(int millis);

    public native void setMinFaceRate(float value);

    public native void setMaxFaceRate(float value);

    public native void setHackThreshold(float value);

    /**
     * Replaces any earlier listener, and passing null stops delivery of phase changes.
     */
    public void setSilentPhaseStatusListener(OnSilentPhaseStatusListener listener) {
        mSilentPhaseStatusListener = listener;
    }

    public interface OnSilentPhaseStatusListener {

        void changePhaseStatus(int status);
    }
}
