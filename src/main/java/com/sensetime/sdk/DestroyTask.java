package com.sensetime.sdk;

import com.sensetime.sdk.ocr.handler.TaskServer;
import com.sensetime.ssidmobile.sdk.CardOCRDetector;

/**
 * Frees the native detector on the OCR worker, after the frames queued before it.
 */
public final class DestroyTask implements TaskServer.DetectorRunnable {
    public final OcrEngine engine;

    public DestroyTask(OcrEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run(CardOCRDetector detector) {
        // Without a detector there is nothing to free, and the engine's state is left as it is.
        if (detector == null) {
            return;
        }
        detector.destroy();
        // An engine initialized again already holds its new detector: leave that one alone.
        if (engine.detector == detector) {
            engine.detector = null;
            engine.state = OcrEngine.STATE_IDLE;
        }
    }
}
