/*
 * Integer error codes as annotation constants; ST_ERR_LIBRARY_LOADED is zero and every other code
 * listed is negative.
 */
package com.sensetime.sdk.ocr.model;

@SuppressWarnings("unused")
public @interface ErrorCode {
    int ST_ERR_LIBRARY_LOADED = 0;
    int ST_ERR_INVALID_ARGUMENTS = -2;
    int ST_ERR_INVALID_APPID = -187;
    int ST_ERR_UUID_MISMATCH = -185;
    int ST_ERR_CAPABILITY_DISABLED = -999;
    int ST_ERR_HANDLE_CREATE_FAIL = -997;
    int ST_ERR_MODEL_NULL = -998;
    int ST_ERR_LICENSE_LOAD_FAIL = -1000;
}
