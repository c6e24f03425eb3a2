/*
 * Static entry point for card OCR, built around one shared OcrEngine kept in a static field. The
 * native library loads when the class initializes, and a failure is recorded in sLibraryLoaded
 * instead of being thrown. init creates the engine on the first call. Until then start, recognize,
 * setQualityThreshold, setScanTimeout and reset throw IllegalStateException, while input does
 * nothing. Frames, thresholds, reset and destroy reach the engine as tasks tagged 3, 2, 2 and 5.
 * destroy clears the engine, so init is needed again afterwards.
 */
package com.sensetime.sdk.ocr;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;

import com.sensetime.sdk.DestroyTask;
import com.sensetime.sdk.FrameInputTask;
import com.sensetime.sdk.IdCardResultParser;
import com.sensetime.sdk.OcrEngine;
import com.sensetime.sdk.QualityThresholdTask;
import com.sensetime.sdk.ResetTask;
import com.sensetime.sdk.ocr.model.IDCardInfo;
import com.sensetime.ssidmobile.sdk.Launcher;
import com.sensetime.ssidmobile.sdk.STException;
import com.sensetime.ssidmobile.sdk.model.OcrResult;
import com.sensetime.ssidmobile.sdk.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.model.STPixelFormat;

import java.io.IOException;

public final class CardOCRApi {
    public static OcrEngine engine;
    public static boolean sLibraryLoaded;

    static {
        try {
            System.loadLibrary("ssid_spark_jni");
            sLibraryLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            sLibraryLoaded = false;
        }
    }

    public static String getVersion() {
        return "1.0.3";
    }

    public static void init(Context context, String licenseContent, String imei, String imsi,
                            String imeiSec, final OnCardOCRListener listener) throws STException {
        if (TextUtils.isEmpty(licenseContent)) {
            throw new STException("licenseContent can not be null", -1001);
        }
        // Later calls reuse the existing engine and run engine.init on it again with the new
        // arguments.
        if (engine == null) {
            engine = new OcrEngine();
        }
        engine.init(licenseContent, 100, imei, imsi, imeiSec, listener);
    }

    public static void start(int scanSide) throws IllegalStateException {
        // Only 0, 1 and 2 are accepted; 0 is the value the parser uses after merging both sides.
        // The side is checked before the engine, so a bad value throws IllegalArgumentException
        // even before init.
        switch (scanSide) {
            case 1:
            case 2:
            case 0:
                break;
            default:
                throw new IllegalArgumentException("scanSide in the range @ScanSide");
        }
        if (engine == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        engine.start(scanSide);
    }

    // Queues a frame for asynchronous detection; the frame is dropped while another one is still pending
    public static void input(
            byte[] imageData, @STPixelFormat int format,
            int width, int height, @STImageOrientation int orientation,
            Rect imageRect) {
        // Outside engine state 1 the frame is discarded silently.
        if (engine != null && engine.state == 1) {
            Handler detectorHandler = engine.taskHandler;
            // hasMessages(3) detects a frame task that is still queued. At most one frame waits at
            // a time, so a slow detector drops frames instead of building a backlog. With no
            // handler the frame is always sent.
            boolean canDispatchInput =
                    detectorHandler == null || !detectorHandler.hasMessages(3);
            if (canDispatchInput) {
                engine.sendTask(3, new FrameInputTask(
                        engine, imageData, format, width, height, orientation, imageRect));
            }
        }
    }

    // Recognizes a single frame synchronously and returns the parsed card side, if any
    public static IDCardInfo recognize(
            byte[] imageData, @STPixelFormat int format,
            int width, int height, @STImageOrientation int orientation) throws STException {
        if (engine == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        // A missing detector gives null, the same as a frame with no result.
        final OcrResult result = engine.detector == null ? null
                : engine.detector.recognize(imageData, format, width, height, orientation);
        if (result != null) {
            try {
                // The 1 survives only if neither JSON string has a page key. An unknown page key
                // throws IllegalArgumentException, which is not caught here.
                final AbstractResultAnalyzer single = new IdCardResultParser(result, 1);
                if (single.mScanSide == 1 || single.mScanSide == 2) {
                    return new IDCardInfo(single);
                }
            } catch (IOException e) {
                // A malformed JSON string, or an empty extraJson on the front side, ends here and
                // the method returns null.
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void enableLogcat(boolean enable) {
        Launcher.enableLogcat(enable);
    }

    /**
     * Sets the quality factor thresholds. Each value must lie within [0, 1].
     *
     * @param occlusion     The threshold of occlusion.
     * @param crop          The threshold of crop.
     * @param blur          The threshold of blur.
     * @param strongLight   The threshold of strong light.
     * @param weakLight     The threshold of weak light.
     * @throws IllegalArgumentException If a threshold is out of range
     * @throws IllegalStateException If init(...) has not been called
     */
    public static void setQualityThreshold(float occlusion, float crop, float blur,
                                           float strongLight, float weakLight) throws IllegalStateException, IllegalArgumentException {
        // Both bounds are inclusive, so 0 and 1 are accepted. Every threshold is checked before
        // the engine, so a range error is reported even before init.
        if (occlusion < 0) {
            throw new IllegalArgumentException("occlusion greater than 0");
        } else if (occlusion > 1) {
            throw new IllegalArgumentException("occlusion less than 1");
        }
        if (crop < 0) {
            throw new IllegalArgumentException("crop greater than 0");
        } else if (crop > 1) {
            throw new IllegalArgumentException("crop less than 1");
        }
        if (blur < 0) {
            throw new IllegalArgumentException("blur greater than 0");
        } else if (blur > 1) {
            throw new IllegalArgumentException("blur less than 1");
        }
        if (strongLight < 0) {
            throw new IllegalArgumentException("strong_light greater than 0");
        } else if (strongLight > 1) {
            throw new IllegalArgumentException("strong_light less than 1");
        }
        if (weakLight < 0) {
            throw new IllegalArgumentException("weak_light greater than 0");
        } else if (weakLight > 1) {
            throw new IllegalArgumentException("weak_light less than 1");
        }
        if (engine == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        // If there is no detector yet, the thresholds are dropped without an error.
        if (engine.detector != null) {
            engine.sendTask(2, new QualityThresholdTask(engine,
                    occlusion, crop, blur, strongLight, weakLight));
        }
    }

    /**
     * Sets the scan timeout.
     *
     * @param scanTimeout The scan timeout, must not be negative
     * @throws IllegalStateException If init(...) has not been called
     */
    public static void setScanTimeout(long scanTimeout) throws IllegalStateException {
        // Zero is accepted; only negative values throw.
        if (scanTimeout < 0) {
            throw new IllegalArgumentException("weak_light greater than 0");
        }
        if (engine == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        // Written directly to the engine field instead of being queued as a task.
        engine.scanTimeout = scanTimeout;
    }

    public static String getCoreVersion() {
        return Launcher.getCoreVersion();
    }

    /**
     * Goes straight to Launcher, so it does not need init.
     */
    public static void loadLicense(String licenseContent) throws STException {
        Launcher.loadLicense(licenseContent);
    }

    public static void reset() throws IllegalStateException {
        if (engine == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        // Queued under the same tag, 2, as the quality thresholds.
        engine.sendTask(2, new ResetTask(engine));
    }

    public static void destroy() throws IllegalStateException {
        // When there is no engine this does nothing, so a second destroy has no effect. After it
        // returns, the methods that check the engine throw until init runs again.
        if (engine != null) {
            engine.sendTask(5, new DestroyTask(engine));
            engine.shutdown();
            engine = null;
        }
    }
}
