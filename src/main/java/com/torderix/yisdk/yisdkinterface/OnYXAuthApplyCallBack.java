/*
 * Takes an open id, an exp string and a sign id in one call.
 */
package com.torderix.yisdk.yisdkinterface;

public interface OnYXAuthApplyCallBack {
    void needAuthCallBack(String openid, String exp, String signId);
}
