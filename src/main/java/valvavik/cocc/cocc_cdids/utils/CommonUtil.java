package valvavik.cocc.cocc_cdids.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import valvavik.cocc.cocc_cdids.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens and adapters of the older version: status bar modes, null-safe
 * text, phone number check, version name.
 */
public class CommonUtil {

    /**
     * Mainland mobile numbers: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Screens with the white title bar: the status bar takes the same white, with dark icons so they
     * stay readable on it (light icons are kept below API 23, which cannot switch them).
     */
    public static void setBackGroundMode01(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status bar ignores the colour set below, so that flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // OR-ed in so the visibility flags already set are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Full-screen pages (the loading animation): the status bar is hidden.
     */
    public static void setBackGroundMode02(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets the text, showing null as an empty text.
     */
    public static void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    /**
     * Sets the text only when there is one: null or empty leaves what the view shows.
     */
    public static void setTextNoNull(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Whether the text is a mainland mobile number (see MOBILE_NO); null is not.
     */
    public static boolean isMobileNO(String mobile) {
        // Spaces around the number are ignored, e.g. " 13900000000 " passes; spaces inside it or a
        // +86 prefix do not.
        return mobile != null && MOBILE_NO.matcher(mobile.trim()).matches();
    }

    /**
     * versionName of the installed app, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be absent from the manifest, which gives null here.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The same list without repeated entries, each kept at its first position.
     */
    public static List<String> dupRemove(List<String> list) {
        // A null list throws NullPointerException.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * A list stored as one text with "|" between the items (as the station exits are sent), shown
     * as its non-empty items joined by "、"; null gives "".
     */
    public static String getTeacherList(String items) {
        if (items == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        // split takes a regular expression, so the bar is escaped; e.g. "A| |B|" gives "A、B".
        for (String part : items.split("\\|")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return TextUtils.join("、", parts);
    }
}
