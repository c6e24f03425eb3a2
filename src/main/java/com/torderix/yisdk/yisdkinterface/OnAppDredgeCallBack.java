/*
 * Passes an id and a sign id, with a listener for the result.
 */
package com.torderix.yisdk.yisdkinterface;

public interface OnAppDredgeCallBack {
    void onAppDredge(String weixinid, String signid, DredgeBackListener dlbl);
}
