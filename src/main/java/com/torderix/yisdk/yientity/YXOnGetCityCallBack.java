/*
 * Receives either the parsed city list or a failure code and message.
 */
package com.torderix.yisdk.yientity;

import java.util.List;

public interface YXOnGetCityCallBack {
    void onSuccess(List<YXCityInfo> data);

    void onFail(String code, String msg);
}
