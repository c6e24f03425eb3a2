/*
 * Writes all lines under one tag; debug output depends on the SDK debug flag, which is read at
 * each call.
 */
package com.torderix.qrcode.core.util;

import android.util.Log;

import com.torderix.sdk.core.SdkSettings;

/** Developer log of the SDK; debug lines only in debug mode. */
public final class Logger {

    private static final String TAG = "BwtRideCodeSdk";

    private Logger() {
    }

    public static void debug(String msg) {
        if (SdkSettings.getInstance().isDebug()) {
            // String.valueOf turns a null message into the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
