package com.sensetime.sdk;

import com.sensetime.sdk.ocr.handler.TaskServer;
import com.sensetime.ssidmobile.sdk.CardOCRDetector;

/**
 * Starts the scan over on the OCR worker: clears the detector and any page already read, restarts
 * the time-out, and lets frames in again.
 */
public final class ResetTask implements TaskServer.DetectorRunnable {
    public final OcrEngine engine;

    public ResetTask(OcrEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run(CardOCRDetector detector) {
        // Without a detector the state stays as it was, so frames keep being dropped.
        if (detector == null) {
            return;
        }
        detector.reset();
        engine.firstSide = null;
        engine.startTime = 0;
        // Set last, so frames count only once the detector and the kept page are cleared.
        engine.state = OcrEngine.STATE_SCANNING;
    }
}
