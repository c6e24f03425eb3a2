package com.torderix.sdk.core.request.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Request sequence numbers: yyyyMMddHHmmssSSS followed by a 4-digit running counter. */
public final class SequenceGenerator {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private SequenceGenerator() {
    }

    public static String next() {
        int n = COUNTER.getAndIncrement() % 10000;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + String.format(Locale.US, "%04d", n);
    }
}
