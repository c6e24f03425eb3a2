// Stand-in for the SenseID ID-card OCR SDK's native handle result (see id/IdCardApi here): what a
// native create call gives back, a result code (0 is success) and the handle it made.
package com.sensetime.senseid.sdk.ocr.common;

public final class HandleResult {
    private final int resultCode;
    private final Object handle;

    public HandleResult(int resultCode, Object handle) {
        this.resultCode = resultCode;
        this.handle = handle;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getHandle() {
        return handle;
    }
}
