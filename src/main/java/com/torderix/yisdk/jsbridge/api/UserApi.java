package com.torderix.yisdk.jsbridge.api;

/**
 * 用户相关的JSApi模块 (registered by EventBridge under its module name).
 */
public class UserApi {
    /**
     * The page reaches this module by this name, so changing it changes what pages must call.
     */
    private static final String MODULE_NAME = "user";

    public static String getModuleName() {
        return MODULE_NAME;
    }
}
