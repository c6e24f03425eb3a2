/*
 * Immutable options built with the nested Builder and read by LogPrinter through package-private
 * fields. Builder defaults are: enabled, debug off, empty device id, a new PrettyFormatter, a
 * method count of 2 and no interceptors; each setter returns the builder so calls chain before
 * build.
 */
package com.torderix.sdk.core.util.log;

import android.content.Context;

import com.torderix.sdk.core.util.log.format.PrettyFormatter;
import com.torderix.sdk.core.util.log.interceptor.DebugInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Settings of LogPrinter, made with its Builder. */
public final class LogConfig {

    final Context context;
    final boolean enabled;
    final boolean debug;
    final String deviceId;
    final PrettyFormatter formatter;
    final int methodCount;
    final List<DebugInterceptor> interceptors;

    private LogConfig(Builder b) {
        context = b.context;
        enabled = b.enabled;
        debug = b.debug;
        deviceId = b.deviceId;
        formatter = b.formatter;
        methodCount = b.methodCount;
        // Copying and then wrapping means interceptors added to the builder after build never
        // reach this config, and readers cannot change the list.
        interceptors = Collections.unmodifiableList(new ArrayList<>(b.interceptors));
    }

    public static final class Builder {
        private final Context context;
        private boolean enabled = true;
        private boolean debug;
        private String deviceId = "";
        /**
         * May be set to null; LogPrinter then falls back to its own "[level] tag.method: msg"
         * layout.
         */
        private PrettyFormatter formatter = new PrettyFormatter();
        private int methodCount = 2;
        private final List<DebugInterceptor> interceptors = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addInterceptor(DebugInterceptor interceptor) {
            // Interceptors run in the order added, and only when debug is true.
            interceptors.add(interceptor);
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setFormatter(PrettyFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setMethodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
