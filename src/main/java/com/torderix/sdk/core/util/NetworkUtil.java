package com.torderix.sdk.core.util;

import android.content.Context;

import com.torderix.lib.core.util.NetworkUtils;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * Only forwards to the library's NetworkUtils and adds no checks of its own.
     */
    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
