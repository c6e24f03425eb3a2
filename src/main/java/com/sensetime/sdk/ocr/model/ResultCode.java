/*
 * Integer scan result codes as annotation constants: success is zero, failures negative.
 */
package com.sensetime.sdk.ocr.model;

@SuppressWarnings("unused")
public @interface ResultCode {
    int OK = 0;
    // Scan timeout
    int TIME_OUT = -1;
    int PARSE_EXCEPTION = -2;
}
