// Stand-in for the result codes of SenseTime's SenseID ID-card OCR SDK
// (com.sensetime.senseid.sdk.ocr, a vendor AAR with a native engine; neither it, its models nor a
// licence can be had): those the app's code names and those the stand-in's refused licence gives.
package com.sensetime.senseid.sdk.ocr.common.type;

public enum ResultCode {
    OK,
    STID_E_TIMEOUT,
    STID_E_CAPABILITY_NOT_SUPPORTED,
    STID_E_MODEL_FILE_NOT_FOUND,
    STID_E_MODEL_INVALID,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_LICENSE_INVALID
}
