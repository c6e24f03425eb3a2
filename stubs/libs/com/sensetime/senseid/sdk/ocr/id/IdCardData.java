// Stand-in for the SenseID ID-card OCR SDK's raw scan data (see IdCardApi here): the page images
// (BGR pixels, 3 bytes each) with their sizes and detected sources, and the fields read.
package com.sensetime.senseid.sdk.ocr.id;

public final class IdCardData {
    public byte[] frontImage;
    public int frontWidth;
    public int frontHeight;
    public IdCardSource frontSource = IdCardSource.UNKNOWN;
    public byte[] backImage;
    public int backWidth;
    public int backHeight;
    public IdCardSource backSource = IdCardSource.UNKNOWN;
    public String name;
    public String number;
    public String address;
}
