/*
 * Holds a result to report back to the H5 page: a type code naming the feature, a status code, a
 * message and optional data. Status and type codes are four-digit strings kept as constants, and
 * the three-argument constructor leaves data null.
 */
package com.torderix.yisdk.webview.common.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description: 通知H5
 */

public class NoticeH5Result {

    public static final String StatusSuccess = "0000";
    public static final String StatusFail = "0001";
    public static final String StatusSystemError = "9999";

    /**
     * Type codes reuse status values, for example "0001" is both StatusFail and TypeOpen, so a
     * code's meaning depends on the field it is stored in.
     */
    public static final String TypeOpen = "0001";
    public static final String TypeSessionAuth = "0002";
    public static final String TypeCopyScreen = "0003";
    public static final String TypeLocation = "0005";
    public static final String TypeUPDATE = "0006";
    public static final String TypeBLUETOOTH = "0007";
    public static final String TypeNFC = "0008";
    public static final String TypeAUTH_DDH = "0009";
    public static final String TypeGPS_STATUS = "0010";
    public static final String TypeQRCode_DDH = "0020";


    String type, code, msg, data;

    public NoticeH5Result(String type, String code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public NoticeH5Result(String type, String code, String msg, String data) {
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NoticeH5TYPE {

    }

}
