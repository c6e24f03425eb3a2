// Stand-in for the SenseID ID-card OCR SDK's card source kinds (see IdCardApi here): how the card
// in the image was made, as OfflineIdCardLibrary maps them.
package com.sensetime.senseid.sdk.ocr.id;

public enum IdCardSource {
    NORMAL,
    OTHER,
    PHOTOCOPY,
    PS,
    REVERSION,
    UNKNOWN
}
