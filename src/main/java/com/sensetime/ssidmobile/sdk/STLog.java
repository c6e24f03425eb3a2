/*
 * Logging wrapper that writes to android.util.Log only while the static isEnable flag is true, and
 * it is false by default. The methods are per instance, but TAG and isEnable are static, so
 * changing either affects every STLog object.
 */
package com.sensetime.ssidmobile.sdk;

import android.util.Log;

/**
 *  对外类，用于输出系统LOG
 *
 */
public class STLog {

    public static String TAG = "SSID_LOG";
    public static boolean isEnable = false;
    public void d(String msg) {
        d(TAG, msg);
    }

    public void d(String tag, String msg) {
        if (isEnable) Log.d(tag, msg);
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        if (isEnable) Log.e(tag, msg);
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void i(String tag, String msg) {
        // i and v both write at debug level through Log.d, so their output appears alongside d.
        if (isEnable) Log.d(tag, msg);
    }

    public void v(String msg) {
        v(TAG, msg);
    }

    public void v(String tag, String msg) {
        if (isEnable) Log.d(tag, msg);
    }

    public void w(String msg) {
        w(TAG, msg);
    }

    public void w(String tag, String msg) {
        if (isEnable) Log.w(tag, msg);
    }
}
