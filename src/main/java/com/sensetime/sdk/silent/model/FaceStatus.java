package com.sensetime.sdk.silent.model;

/**
 * Face status sent to OnSilentLivenessListener.onFaceStatus; SilentTaskServer.changePhaseStatus
 * maps the detector's phase status onto these values.
 */
public @interface FaceStatus {
    /**
     * No face in the frame, or it was lost.
     */
    int NO_FACE = 20;
    /**
     * Distance hints. The occlusion values below name one face part each.
     */
    int TOO_FAR = 21;
    int TOO_CLOSE = 22;
    int BROW_OCCLUSION = 23;
    int EYE_OCCLUSION = 24;
    int NOSE_OCCLUSION = 25;
    int MOUTH_OCCLUSION = 26;
    /**
     * Any other state in which the face cannot be checked yet.
     */
    int NOT_READY = 28;
    /**
     * One face, well placed: detection is running.
     */
    int OK = 29;
}
