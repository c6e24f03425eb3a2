/*
 * Formats times for log lines in the device's default time zone.
 */
package com.torderix.qrcode.core.util.log.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates in log lines: yyyy-MM-dd HH:mm:ss.SSS. */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date) {
        // A new formatter is made on each call, since SimpleDateFormat is not safe to share across
        // threads.
        return date == null ? "null" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(date);
    }

    public static String format(long millis) {
        return format(new Date(millis));
    }
}
