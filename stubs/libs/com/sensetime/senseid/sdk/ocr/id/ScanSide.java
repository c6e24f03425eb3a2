// Stand-in for the SenseID ID-card OCR SDK's scan side annotation (see IdCardApi here).
package com.sensetime.senseid.sdk.ocr.id;

public @interface ScanSide {
}
