/*
 * Failure reasons that CashierHelper maps to cashier result codes.
 */
package com.torderix.yisdk.pay;

public enum PayErrorCode {
    KEY_ERROR,
    PARAMS_ERROR,
    USER_CANCEL,
    APP_NOT_INSTALLED,
    FAILED
}
