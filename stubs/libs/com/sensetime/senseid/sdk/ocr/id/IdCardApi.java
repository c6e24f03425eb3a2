// Stand-in for the entry point of SenseTime's SenseID ID-card OCR SDK
// (com.sensetime.senseid.sdk.ocr, a vendor AAR with a native engine; neither it, its models nor a
// licence can be had). Only the members the app calls. Its licence load always refuses: init
// answers OnIdCardScanListener.onError with the licence code, so no scan ever starts and the other
// calls have nothing to act on.
package com.sensetime.senseid.sdk.ocr.id;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;
import com.sensetime.senseid.sdk.ocr.common.type.Size;

import java.io.File;

public final class IdCardApi {

    private IdCardApi() {
    }

    /**
     * Loads the licence file and the models. The licence is always refused: the listener gets
     * STID_E_LICENSE_FILE_NOT_FOUND when there is no file at licensePath, else
     * STID_E_LICENSE_INVALID.
     */
    public static void init(String licensePath, String modelPath, String hackModelPath,
                            OnIdCardScanListener listener) {
        if (listener == null) {
            return;
        }
        boolean present = licensePath != null && new File(licensePath).isFile();
        listener.onError(present ? ResultCode.STID_E_LICENSE_INVALID : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
    }

    /** Scan mode, side and the fields required (KeyRequires bits); kept for no scan. */
    public static void setScanOptions(@ScanMode int scanMode, @ScanSide int scanSide, @KeyRequires int keyRequires) {
    }

    /** One preview frame; dropped, since no scan was ever initialised. */
    public static void inputScanImage(byte[] image, Size imageSize, Rect scanRect, int rotation) {
    }

    public static void start() {
    }

    public static void stop() {
    }

    public static void release() {
    }
}
