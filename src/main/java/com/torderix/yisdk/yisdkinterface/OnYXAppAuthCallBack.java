/*
 * Delivers a code, a message and two ids, plus a callback to answer with.
 */
package com.torderix.yisdk.yisdkinterface;

public interface OnYXAppAuthCallBack {
    void onAppAuth(String code, String msg, String weixinid, String signId, OnYXAuthApplyCallBack ycall);
}
