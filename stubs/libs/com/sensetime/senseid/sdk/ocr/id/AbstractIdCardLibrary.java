// Stand-in for the SenseID ID-card OCR SDK's scan library base (see IdCardApi here): the members
// OfflineIdCardLibrary (in the app's tree) builds on. Its licence load always refuses, so no scan
// runs and the success and time-out hooks are never reached.
package com.sensetime.senseid.sdk.ocr.id;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

import java.io.File;

public abstract class AbstractIdCardLibrary {

    /** True while a scan runs. */
    protected boolean flag;
    private int scanMode;
    private int scanSide;
    private int keyRequires;
    private long timeoutMillis;

    /**
     * Loads the licence and the main model. The licence is always refused:
     * STID_E_LICENSE_FILE_NOT_FOUND when there is no file at licenseFilePath, else
     * STID_E_LICENSE_INVALID.
     */
    protected ResultCode initLibrary(String licenseFilePath, String modelFilePath) {
        boolean present = licenseFilePath != null && new File(licenseFilePath).isFile();
        return present ? ResultCode.STID_E_LICENSE_INVALID : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
    }

    /** An error ends the scan. */
    public void handleError(ResultCode error) {
        flag = false;
    }

    protected abstract void handleOneSideSuccess(IdCardData data);

    protected abstract void handleSuccess(IdCardData data);

    protected abstract void handleTimeout();

    public abstract String getLibraryVersion();

    public void release() {
        flag = false;
    }

    void setScanParams(@ScanMode int scanMode, @ScanSide int scanSide, @KeyRequires int keyRequires) {
        this.scanMode = scanMode;
        this.scanSide = scanSide;
        this.keyRequires = keyRequires;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setTimeout(long milliseconds) {
        this.timeoutMillis = milliseconds;
    }

    /** Starts the scan again: none, without an accepted licence. */
    protected void restart() {
    }
}
