/*
 * Scan side codes; IDCardInfo.toString maps them to side labels.
 */
package com.sensetime.sdk.ocr.model;

@SuppressWarnings("unused")
public @interface ScanSide {
    int DOUBLE = 0;//双面
    int FRONT = 1;
    int BACK = 2;
}
