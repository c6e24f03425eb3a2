/*
 * Volley error for a server answer that carries an error code; the message is also passed to
 * VolleyError, so getMessage() and getErrorMessage() return the same text.
 */
package com.torderix.sdk.core.exception;

import com.android.volley.VolleyError;

/** The SDK server answered, but with an error code. */
public class ApiException extends VolleyError {

    private final String code;
    private final String errorMessage;

    public ApiException(String code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
