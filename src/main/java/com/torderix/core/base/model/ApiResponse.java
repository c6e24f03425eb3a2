/*
 * Gson-mapped server answer whose success depends only on the code; the message and the signing
 * data are read as sent and may be null when the server leaves them out.
 */
package com.torderix.core.base.model;

import com.google.gson.annotations.SerializedName;

/** Answer of the SDK server: code ("0000" is success), message and data. */
public class ApiResponse {

    public static final String SUCCESS = "0000";

    @SerializedName("code")
    private String code;

    /**
     * A key named either message or msg fills this field, so both spellings the server may use are
     * read.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    @SerializedName("data")
    private Data data;

    public boolean isSuccess() {
        // The call is made on the constant, so a missing code gives false instead of throwing.
        return SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /** Data of a signing answer. */
    public static class Data {
        @SerializedName("sign")
        private String sign;

        public String getSign() {
            return sign;
        }
    }
}
