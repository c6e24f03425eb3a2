package com.torderix.sdk.core.loader.event;

import com.torderix.sdk.core.util.log.LogPrinter;

/** Events of the module loader (downloads, checks), kept among the SDK's log records for its error reports. */
public final class EventReporter {

    private EventReporter() {
    }

    /**
     * @param event   what happened ("downloadSuccess", "fileCheckFail" ...)
     * @param level   log level ("info", "error")
     * @param id      the module
     * @param message details
     */
    public static void report(String event, String level, String id, String message) {
        // Any level other than "error", including null, is recorded as info. The tag is always
        // "ModulesManager".
        LogPrinter.record("error".equals(level) ? "e" : "i", "ModulesManager", event, id + ": " + message);
    }
}
