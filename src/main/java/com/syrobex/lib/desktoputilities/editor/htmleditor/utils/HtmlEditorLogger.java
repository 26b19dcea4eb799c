/*
 * A static logging helper that puts "HtmlEditor: " and an optional extra label in front of every
 * message before passing it to DebugUtilities at trace, warning, exception, error or debug level.
 * Two Function constants let callers pass logging in as a value: one sends to debug, the other
 * drops the message.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.syrobex.lib.logging.DebugUtilities;

public class HtmlEditorLogger {

    private static final String LOG_PREFIX = "HtmlEditor: ";
    /**
     * Returns null because Void has no instances; the message goes to printDebug.
     */
    public static final Function<String, Void> DEBUG_LOGGER = new Function<String, Void>() {

        @Override
        public Void apply(String message) {
            HtmlEditorLogger.printDebug(message);
            return null;
        }
    };
    /**
     * Drops the message, for callers that take a logger but should stay silent.
     */
    public static final Function<String, Void> NO_LOGGER = new Function<String, Void>() {

        @Override
        public Void apply(String message) {
            return null;
        }
    };

    private HtmlEditorLogger() {
    }

    public static void printTrace(String log) {
        DebugUtilities.printTrace(LOG_PREFIX + log);
    }

    public static void printTraceWithPrefix(String log, String prefix) {
        DebugUtilities.printTrace(createLogPrefix(prefix) + log.toString());
    }

    /**
     * The extra arguments are passed on unchanged; DebugUtilities decides how they are used.
     */
    public static void printTrace(String log, Object... vars) {
        DebugUtilities.printTrace(LOG_PREFIX + log, vars);
    }

    public static void printWarning(String log) {
        DebugUtilities.printWarning(LOG_PREFIX + log);
    }

    public static void printWarningWithPrefix(String log, String prefix) {
        DebugUtilities.printWarning(createLogPrefix(prefix) + log);
    }

    public static void printException(String log, Exception exception) {
        DebugUtilities.printException(LOG_PREFIX + log, exception);
    }

    public static void printExceptionWithPrefix(String log, Exception exception, String prefix) {
        DebugUtilities.printException(createLogPrefix(prefix) + log, exception);
    }

    public static void printError(String log) {
        DebugUtilities.printError(LOG_PREFIX + log);
    }

    public static void printErrorWithPrefix(String log, String prefix) {
        DebugUtilities.printError(createLogPrefix(prefix) + log);
    }

    public static void printDebug(String log) {
        DebugUtilities.printDebug(LOG_PREFIX + log);
    }

    public static void printDebugWithPrefix(String log, String prefix) {
        DebugUtilities.printDebug(createLogPrefix(prefix) + log);
    }

    /**
     * A prefix that StringCheck treats as blank gives the plain prefix. Otherwise "Undo" gives
     * "HtmlEditor: Undo: " before the message.
     */
    private static String createLogPrefix(String prefix) {
        if (StringCheck.isStringBlank(prefix)) {
            return LOG_PREFIX;
        }
        return LOG_PREFIX + prefix + ": ";
    }
}
