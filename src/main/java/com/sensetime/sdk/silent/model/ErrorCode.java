/*
 * Annotation type used only as a holder of integer SSID service error codes. The values are zero
 * or negative, and several share names and values with STException constants.
 */
package com.sensetime.sdk.silent.model;

/**
 * SSID 服务错误码
 */

public @interface ErrorCode {
    int ST_ERR_LIBRARY_LOADED = 0;
    int ST_ERR_UUID_MISMATCH = -185;
    int ST_ERR_INVALID_APPID = -187;
    int ST_ERR_INVALID_ARGUMENTS = -3;
    int ST_ERR_LICENSE_NULL = -2;
    int ST_ERR_LICENSE_LOAD_FAIL = -1000;
    int ST_ERR_CAPABILITY_DISABLED = -999;
    int ST_ERR_MODEL_NULL = -998;
    int ST_ERR_HANDLE_CREATE_FAIL = -997;
}
