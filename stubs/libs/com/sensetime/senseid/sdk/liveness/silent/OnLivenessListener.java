// Stand-in for the SenseID silent liveness SDK's listener interface (see SilentLivenessApi here):
// the callbacks the app implements.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

public interface OnLivenessListener {

    void onInitialized();

    /**
     * status 0 is a good face, 3 a covered one (see occlusion); distance 1 is too far, -1 too close.
     */
    void onStatusUpdate(int status, FaceOcclusion occlusion, int distance);

    void onDetectOver(ResultCode resultCode, byte[] bestFaceImage, List<byte[]> livenessData, Rect facePosition);

    void onError(ResultCode resultCode);
}
