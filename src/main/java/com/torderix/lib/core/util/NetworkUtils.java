/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and of
 * which kind; a null context or a missing service counts as no network.
 */
package com.torderix.lib.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** "wifi", "mobile", "none" or the type name in lower case. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = active(context);
        // A network that exists but is not connected also reports none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other types use the system's type name, e.g. ETHERNET gives ethernet.
                return info.getTypeName().toLowerCase();
        }
    }
}
