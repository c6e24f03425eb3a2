package com.torderix.core.common.tool;

/** Access to the SDK's log printer under the name the web pages' code uses. */
public final class LogHelper {

    private LogHelper() {
    }

    /**
     * Adds nothing; only the name differs from the SDK's printer.
     */
    public static class LogPrinter extends com.torderix.sdk.core.util.log.LogPrinter {
    }
}
