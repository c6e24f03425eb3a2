package com.torderix.yisdk.jsbridge.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * WebView cookie工具
 */
public final class CookieHelper {

    private CookieHelper() {
    }

    /**
     * Makes the cookies of the session visible to the page about to be loaded: cookies are
     * accepted and the in-memory cookie store is written through before the load starts.
     */
    @SuppressWarnings("deprecation")
    public static void syncSessionCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted before the store is written, so the page can set them too.
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, flush writes the store through. Earlier releases need
            // CookieSyncManager.
            cookieManager.flush();
        } else if (context != null) {
            // The application context is used so the sync manager holds no activity. Before
            // Lollipop, a null context skips the sync.
            CookieSyncManager.createInstance(context.getApplicationContext()).sync();
        }
    }
}
