/*
 * Resolves edit dictation UI text from the resource bundle named by BUNDLE_NAME, optionally
 * filling MessageFormat placeholders.
 */
package com.syrobex.rwl.editdictation;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class EditDictationLocalization {

    static final String BUNDLE_NAME = "com.syrobex.rwl.editdictation.EditDictationLocalization";

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }

    /**
     * Arguments fill numbered placeholders, such as {0} receiving the joined addending authors.
     */
    public static String getString(String key, Object... arguments) {
        return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), arguments);
    }
}
