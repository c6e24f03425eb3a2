// Stand-in for the SenseID ID-card OCR SDK's scan mode annotation (see IdCardApi here).
package com.sensetime.senseid.sdk.ocr.id;

public @interface ScanMode {
}
