/*
 * Signals success with no data, or failure with a code and message.
 */
package com.torderix.yisdk.yisdkinterface;

public interface OnOpenUserCallBack {
    void onSuccess();

    void onFail(String code, String msg);
}
