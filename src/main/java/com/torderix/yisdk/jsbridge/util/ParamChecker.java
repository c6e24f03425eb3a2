package com.torderix.yisdk.jsbridge.util;

import org.json.JSONObject;

/**
 * JSApi参数检查: every JSApi starts with it. A missing parameter object stops the call; the
 * exception reaches ApiRegistry.dispatch, which answers the page with the failure.
 */
public final class ParamChecker {

    private ParamChecker() {
    }

    public static void check(JSONObject params) {
        if (params == null) {
            // The message reaches the page as the failure reason set by ApiRegistry.dispatch.
            throw new IllegalArgumentException("参数为空!");
        }
    }

    public static void checkParams(JSONObject params) {
        // Same check as check(); both names are kept for callers.
        check(params);
    }
}
