/*
 * Looks up localized messages in the resource bundle named after this class's canonical name. The
 * varargs overload formats the pattern with MessageFormat, so quotes and braces in that pattern
 * follow MessageFormat quoting rules.
 */
package com.syrobex.twl.transcriptionlist;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class TranscriptionLocalization {

    static final String BUNDLE_NAME = TranscriptionLocalization.class.getCanonicalName();

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }

    public static String getString(String key, Object... args) {
        return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), args);
    }

}
