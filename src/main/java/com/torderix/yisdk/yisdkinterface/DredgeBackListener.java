/*
 * Receives one result with an id, success flag, message and signature.
 */
package com.torderix.yisdk.yisdkinterface;

public interface DredgeBackListener {
    void onResult(String weixinid, boolean bresult, String message, String sign);
}
