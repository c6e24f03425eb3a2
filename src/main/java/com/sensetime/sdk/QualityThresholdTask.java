/*
 * Carries five float thresholds from the caller to the detector on the OCR worker. The task only
 * stores them and, when run, hands them to setQualityThreshold in the order it received them.
 */
package com.sensetime.sdk;

import com.sensetime.sdk.ocr.handler.TaskServer;
import com.sensetime.ssidmobile.sdk.CardOCRDetector;

/**
 * Sets the detector's five image-quality thresholds on the OCR worker, in the order
 * CardOCRApi.setQualityThreshold takes them.
 */
public final class QualityThresholdTask implements TaskServer.DetectorRunnable {
    public final OcrEngine engine;
    public final float occlusion;
    public final float crop;
    public final float blur;
    public final float strongLight;
    public final float weakLight;

    public QualityThresholdTask(OcrEngine engine, float occlusion, float crop, float blur,
                                float strongLight, float weakLight) {
        this.engine = engine;
        this.occlusion = occlusion;
        this.crop = crop;
        this.blur = blur;
        this.strongLight = strongLight;
        this.weakLight = weakLight;
    }

    @Override
    public void run(CardOCRDetector detector) {
        // With no detector the values are dropped, not kept for a detector that comes later.
        if (detector != null) {
            detector.setQualityThreshold(occlusion, crop, blur, strongLight, weakLight);
        }
    }
}
