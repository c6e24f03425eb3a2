/*
 * Single-method contract that receives a map of string keys and values.
 */
package com.torderix.yisdk.ddh;

import java.util.Map;

/**
 * 向传入的DDHServer单独请求信息
 */

public interface IGetInfoFromDDHServer {

    void needGetInfoFromDDHServer(Map<String, String> ddhStringMap);
}
