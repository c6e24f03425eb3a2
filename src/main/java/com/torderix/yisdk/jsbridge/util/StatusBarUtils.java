/*
 * Status-bar helper with one method that colours the bar from a colour resource; it does nothing
 * for a null activity or below Lollipop.
 */
package com.torderix.yisdk.jsbridge.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏工具
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Colours the status bar with a colour resource (Lollipop and later).
     */
    public static void setStatusBarColor2(Activity activity, int colorRes) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A status-bar colour only shows when the translucent-status flag is off and the window
        // draws system bar backgrounds, so both flags change first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
