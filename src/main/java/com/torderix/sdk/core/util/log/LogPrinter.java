/*
 * Static logger: each message becomes one line through the configured formatter, goes to logcat at
 * the level named by a one-letter code and, in debug mode, to every configured interceptor. record
 * and logError also keep the line, prefixed with epoch milliseconds, in a bounded in-memory queue.
 * With no config set, output is enabled and no interceptor runs.
 */
package com.torderix.sdk.core.util.log;

import android.util.Log;

import com.torderix.sdk.core.util.log.format.PrettyFormatter;
import com.torderix.sdk.core.util.log.interceptor.DebugInterceptor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Log of the SDK's work: lines go to logcat (when enabled) and the last records ("record") are
 * kept in memory for error reports.
 */
public class LogPrinter {

    private static final String TAG = "BwtRideCodeSdk";
    private static final int MAX_RECORDS = 100;

    /**
     * Volatile so a config set on one thread is seen by loggers on others; out copies it to a
     * local so one call uses one config.
     */
    private static volatile LogConfig config;
    private static final Deque<String> records = new ArrayDeque<>();

    public static void setConfig(LogConfig logConfig) {
        config = logConfig;
    }

    private static String line(String level, String tag, String method, String msg) {
        PrettyFormatter f = config != null ? config.formatter : null;
        return f != null ? f.format(level, tag, method, msg) : "[" + level + "] " + tag + "." + method + ": " + msg;
    }

    private static void out(String level, String line) {
        LogConfig c = config;
        if (c != null && !c.enabled) {
            return;
        }
        // "e", "w" and "d" map to those levels; any other code, "i" included, logs at info.
        switch (level) {
            case "e":
                Log.e(TAG, line);
                break;
            case "w":
                Log.w(TAG, line);
                break;
            case "d":
                Log.d(TAG, line);
                break;
            default:
                Log.i(TAG, line);
        }
        if (c != null && c.debug) {
            for (DebugInterceptor i : c.interceptors) {
                i.intercept(TAG, line);
            }
        }
    }

    public static void print(String tag, String msg) {
        out("i", line("i", tag, "", msg));
    }

    public static void print(String level, String tag, String method, String msg) {
        out(level, line(level, tag, method, msg));
    }

    public static void log(String level, String tag, String method, String msg) {
        out(level, line(level, tag, method, msg));
    }

    /** Logs an error of a user's request (userId may be empty) and keeps it among the last records. */
    public static void logError(String userId, String tag, String method, String msg) {
        // For example userId "u1" and msg "timeout" give "userId:u1 timeout".
        record("e", tag, method, userId == null || userId.isEmpty() ? msg : "userId:" + userId + " " + msg);
    }

    /** Logs and keeps the line among the last records. */
    public static void record(String level, String tag, String method, String msg) {
        String l = line(level, tag, method, msg);
        out(level, l);
        // The line is kept even when logging is disabled, since out returns before this point.
        synchronized (records) {
            // Drops the oldest first so at most 100 lines stay; the 101st record pushes out the
            // first.
            if (records.size() >= MAX_RECORDS) {
                records.removeFirst();
            }
            records.addLast(System.currentTimeMillis() + " " + l);
        }
    }
}
