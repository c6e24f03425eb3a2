/*
 * Java side of a native card OCR engine. The argument constructor creates the native instance;
 * frames are then fed through input and read back with getResult, or one image is processed by
 * recognize. Scan status reaches Java through updateScanStatus, which forwards it to the listener
 * if one is set. destroy releases the native side.
 */
package com.sensetime.ssidmobile.sdk;

import android.graphics.Rect;

import com.sensetime.ssidmobile.sdk.model.CardType;
import com.sensetime.ssidmobile.sdk.model.OcrResult;
import com.sensetime.ssidmobile.sdk.model.STPixelFormat;

public final class CardOCRDetector extends STHandler {

    public OnScanStatusListener mScanStatusListener;

    /**
     * Creates no native instance. create is private, so only the four-argument constructor builds
     * one.
     */
    public CardOCRDetector() {
    }

    public CardOCRDetector(@CardType int cardType, String appId, String appKey, String licensePath)
            throws STException {
        create(cardType, appId, appKey, licensePath);
    }

    /**
     * Status updates are discarded while mScanStatusListener is null.
     */
    private void updateScanStatus(int status) {
        if (mScanStatusListener != null) {
            mScanStatusListener.updateScanStatus(status);
        }
    }

    @Override
    public native void destroy();

    private native void create(@CardType int cardType, String appId, String appKey,
                               String licensePath) throws STException;

    public native void reset();

    /**
     * Returns an int from the native side, unlike recognize, which returns an OcrResult directly.
     */
    public native int input(byte[] imageData, int dataLength, @STPixelFormat int stPixelFormat,
                            int imageWidth, int imageHeight, Rect cardRect);

    public native OcrResult getResult();

    public native void setKeyRequire(String key);

    public native OcrResult recognize(byte[] imageData, int imageFormat,
                                      int imageWidth, int imageHeight, int orientation);

    public native void setQualityThreshold(float integrity,
                                           float definition,
                                           float illumination,
                                           float skew,
                                           float completeness);

    /**
     * Replaces any earlier listener, and passing null stops delivery of scan status.
     */
    public void setScanStatusListener(OnScanStatusListener listener) {
        mScanStatusListener = listener;
    }

    public interface OnScanStatusListener {
        void updateScanStatus(int status);
    }
}
