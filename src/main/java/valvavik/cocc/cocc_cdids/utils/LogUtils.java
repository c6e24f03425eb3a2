package valvavik.cocc.cocc_cdids.utils;

import android.util.Log;

/**
 * android.util.Log wrapper. Nothing is logged until init turns the switch on; logFilter is the
 * lowest level written ('v', 'd', 'i', 'w' or 'e'), and tag is used by the one-argument calls.
 */
public class LogUtils {

    private static boolean logSwitch = false;
    private static char logFilter = 'v';
    private static String tag = "LogUtils";

    private LogUtils() {
    }

    /**
     * @param logSwitch      whether anything is logged
     * @param log2FileSwitch writing to a file: not kept by this wrapper, everything goes to logcat
     * @param logFilter      lowest level written: 'v', 'd', 'i', 'w' or 'e'
     * @param tag            tag of the one-argument calls
     */
    public static void init(boolean logSwitch, boolean log2FileSwitch, char logFilter, String tag) {
        LogUtils.logSwitch = logSwitch;
        LogUtils.logFilter = logFilter;
        LogUtils.tag = tag;
    }

    public static void i(String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLoggable('i')) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(tag, msg);
    }

    public static void e(String tag, Object msg) {
        if (isLoggable('e')) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    private static boolean isLoggable(char level) {
        return logSwitch && "vdiwe".indexOf(level) >= "vdiwe".indexOf(logFilter);
    }
}
