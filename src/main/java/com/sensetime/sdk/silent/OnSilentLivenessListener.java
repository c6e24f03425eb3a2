package com.sensetime.sdk.silent;

import com.sensetime.sdk.silent.model.FaceStatus;
import com.sensetime.sdk.silent.model.ResultCode;
import com.sensetime.ssidmobile.sdk.model.Location;
import com.sensetime.ssidmobile.sdk.model.STImage;

/**
 * Calls from SilentTaskServer are posted to the main thread, so implementations run on the UI
 * thread.
 */
public interface OnSilentLivenessListener {

    /**
     * result callback {@link ResultCode}
     *
     * @param resultCode   {@link ResultCode}
     * @param data        the face image
     *
     */
    void onResult(@ResultCode int resultCode, STImage data);

    /**
     * return the status of face detection {@link FaceStatus}
     *
     * @param statusCode
     *
     */
    void onFaceStatus(@FaceStatus int statusCode);

    /**
     * the comprehensive location of face detection
     *
     * @param location
     *
     */
    void onFaceLocation(Location location);
}
