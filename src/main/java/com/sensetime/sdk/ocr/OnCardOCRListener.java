package com.sensetime.sdk.ocr;

import com.sensetime.sdk.ocr.model.IDCardInfo;
import com.sensetime.ssidmobile.sdk.model.ScanStatus;

/**
 * Callbacks for an asynchronous scan started with start(...).
 */
public interface OnCardOCRListener {
    // Reports the current scan status
    void onUpdateScanStatus(@ScanStatus int status);
    // Called when one side of the card has been recognized
    void onOneSideSuccess(final IDCardInfo single);
    // Delivers the final result of a scan
    void onResult(int scanSide, final IDCardInfo results);
}
