/*
 * Receives a channel's payment outcome, either a result or an error code.
 */
package com.torderix.yisdk.pay;

public interface PayCallback {
    void onSuccess(String result);
    void onFailure(PayErrorCode errorCode, String result);
}
