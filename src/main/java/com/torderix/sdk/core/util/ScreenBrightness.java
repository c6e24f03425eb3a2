package com.torderix.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Brightness of the screen in 0..255: read from the window when it has its own, else from the
 * system setting; set on the activity's window only (no system permission needed).
 */
public final class ScreenBrightness {

    private ScreenBrightness() {
    }

    /**
     * A negative window value means the window follows the system setting. A window value of 0.5
     * gives Math.round(127.5) = 128.
     */
    public static int getBrightness(Context context) {
        if (context instanceof Activity) {
            float b = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (b >= 0) {
                return Math.round(b * 255);
            }
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            return 128;
        }
    }

    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clamped to 1..255 so the window never gets 0. For example, 300 becomes 255 and 0 becomes
        // 1, about 0.004 of full.
        int b = Math.max(1, Math.min(255, brightness));
        lp.screenBrightness = b / 255f;
        window.setAttributes(lp);
    }

    /** setBrightness on the main thread. */
    public static void set(Activity activity, int brightness) {
        if (activity != null) {
            activity.runOnUiThread(() -> setBrightness(activity, brightness));
        }
    }
}
