/*
 * Static helpers that put the [Export] prefix on every message and pass it to the default
 * DebugManager.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

/**
 * Log of the data export and image fusion work, written to the default debug log with a common
 * prefix.
 */
public class ExportLog {
    static final String PREFIX = "[Export] ";

    public static void logDebug(String message) {
        DebugManager.getDefault().printDebug(PREFIX + message);
    }

    /**
     * Info messages go to the trace output.
     */
    public static void logInfo(String message) {
        DebugManager.getDefault().printTrace(PREFIX + message);
    }

    public static void logWarning(String message) {
        DebugManager.getDefault().printWarning(PREFIX + message);
    }

    /**
     * With a cause, warnings and errors both go through printException, so the two levels look the
     * same in the log.
     */
    public static void logWarning(String message, Throwable cause) {
        DebugManager.getDefault().printException(PREFIX + message, cause);
    }

    public static void logError(String message) {
        DebugManager.getDefault().printError(PREFIX + message);
    }

    public static void logError(String message, Throwable cause) {
        DebugManager.getDefault().printException(PREFIX + message, cause);
    }

    /**
     * Pair this with logElapsedTime using the same key. That call also removes the timer, so each
     * start allows one elapsed report.
     */
    public static void startTimer(String key, String message) {
        DebugManager.getDefault().startTimer(key, PREFIX + message);
    }

    public static void logElapsedTime(String key, String message) {
        DebugManager.getDefault().printElapsedTimeAndRemove(key, PREFIX + message);
    }
}
