package com.sensetime.sdk;

import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.sdk.ocr.handler.TaskServer;
import com.sensetime.ssidmobile.sdk.CardOCRDetector;
import com.sensetime.ssidmobile.sdk.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.model.STPixelFormat;

/**
 * One preview frame for the card detector, run on the OCR worker. The card is looked for inside
 * imageRect (frame pixels). The detector reads frames as they come from the camera, so the
 * orientation is carried along but not applied.
 */
public final class FrameInputTask implements TaskServer.DetectorRunnable {
    public final OcrEngine engine;
    public final byte[] imageData;
    @STPixelFormat
    public final int format;
    public final int width;
    public final int height;
    @STImageOrientation
    public final int orientation;
    public final Rect imageRect;

    public FrameInputTask(OcrEngine engine, byte[] imageData, @STPixelFormat int format,
                          int width, int height, @STImageOrientation int orientation, Rect imageRect) {
        this.engine = engine;
        this.imageData = imageData;
        this.format = format;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.imageRect = imageRect;
    }

    @Override
    public void run(CardOCRDetector detector) {
        // Frames queued before ResetTask has run, or after the scan ended, are dropped here.
        if (detector == null || imageData == null || engine.state != OcrEngine.STATE_SCANNING) {
            return;
        }
        // The time-out counts from the first frame of the scan.
        if (engine.startTime == 0) {
            engine.startTime = SystemClock.elapsedRealtime();
        }
        // orientation is not passed to the detector. Only imageRect limits the search.
        int status = detector.input(imageData, imageData.length, format, width, height, imageRect);
        engine.onFrameDone(detector, status);
    }
}
