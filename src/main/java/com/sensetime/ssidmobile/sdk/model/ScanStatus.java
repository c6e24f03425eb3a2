package com.sensetime.ssidmobile.sdk.model;

/**
 * Scan status the card detector reports while frames come in (CardOCRDetector.updateScanStatus,
 * handed on by OnCardOCRListener.onUpdateScanStatus). Other values mean nothing to tell the user.
 */
public @interface ScanStatus {
    /**
     * A card is in the frame and being read.
     */
    int SCANNING = 60;
    /**
     * No card found in the frame.
     */
    int NO_CARD = 62;
    /**
     * Too little light to read the card.
     */
    int LOW_LIGHT = 70;
}
