/*
 * Returns the current time as a 14-digit yyyyMMddHHmmss string in the default time zone.
 */
package com.torderix.qrcode.generator;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Clock {
    public static String currentTimeString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar currentTime = Calendar.getInstance();

        currentTime.setTimeInMillis(System.currentTimeMillis());
        return formatter.format(currentTime.getTime());
    }
}
