// Stand-in for the SenseID silent liveness SDK's result codes (see SilentLivenessApi here): those
// the app tests and those the stand-in's refused licence load gives.
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    OK,
    STID_E_TIMEOUT,
    STID_E_SERVER_TIMEOUT,
    STID_E_NOFACE_DETECTED,
    STID_E_FACE_COVERED,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_LICENSE_INVALID
}
