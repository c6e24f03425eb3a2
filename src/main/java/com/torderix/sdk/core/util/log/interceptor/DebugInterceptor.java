package com.torderix.sdk.core.util.log.interceptor;

import android.util.Log;

/** In debug mode, echoes every formatted SDK log line to logcat at debug level. */
public class DebugInterceptor {

    /**
     * Logs under the tag it is given. LogPrinter passes its own.
     */
    public void intercept(String tag, String line) {
        Log.d(tag, line);
    }
}
