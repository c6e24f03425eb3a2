// Stand-in for the SenseID ID-card OCR SDK's required-fields annotation (see IdCardApi here): a
// bit set of the fields a scan must read.
package com.sensetime.senseid.sdk.ocr.id;

public @interface KeyRequires {
}
