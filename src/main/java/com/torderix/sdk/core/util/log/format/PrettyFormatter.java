/*
 * Builds the single line LogPrinter writes, leaving out the dot and method when method is null or
 * empty.
 */
package com.torderix.sdk.core.util.log.format;

/** Formats a log line as "[level] tag.method: message". */
public class PrettyFormatter {

    public String format(String level, String tag, String method, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(level).append("] ").append(tag);
        // For example format("i", "Net", "", "ok") gives "[i] Net: ok".
        if (method != null && !method.isEmpty()) {
            sb.append('.').append(method);
        }
        return sb.append(": ").append(message).toString();
    }
}
