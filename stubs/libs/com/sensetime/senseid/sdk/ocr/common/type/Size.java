// Stand-in for the SenseID ID-card OCR SDK's frame size type (see id/IdCardApi here).
package com.sensetime.senseid.sdk.ocr.common.type;

public final class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
