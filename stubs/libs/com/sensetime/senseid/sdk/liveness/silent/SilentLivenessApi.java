// Stand-in for SenseTime's SenseID silent liveness SDK (com.sensetime.senseid.sdk.liveness.silent,
// a vendor AAR with a native engine; neither it, its models nor a licence can be had). Only the
// members the app calls. Its licence load always refuses: init answers OnLivenessListener.onError
// with the licence code, so no session ever starts and the other calls have nothing to act on.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;

public final class SilentLivenessApi {

    private SilentLivenessApi() {
    }

    /**
     * Loads the licence file and the four models. The licence is always refused: the listener gets
     * STID_E_LICENSE_FILE_NOT_FOUND when there is no file at licensePath, else
     * STID_E_LICENSE_INVALID.
     */
    public static void init(Context context, String licensePath, String detectModelPath,
                            String alignModelPath, String livenessModelPath,
                            String antiSpoofingModelPath, OnLivenessListener listener) {
        if (listener == null) {
            return;
        }
        boolean present = licensePath != null && new File(licensePath).isFile();
        listener.onError(present ? ResultCode.STID_E_LICENSE_INVALID : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
    }

    /**
     * One preview frame; dropped, since no session was ever initialised.
     */
    public static void inputData(byte[] image, PixelFormat format, Size imageSize, Rect faceRect,
                                 boolean frontCamera, int rotation) {
    }

    /** Starts a session: none, without an accepted licence. */
    public static void start() {
    }

    public static void stop() {
    }

    public static void release() {
    }
}
