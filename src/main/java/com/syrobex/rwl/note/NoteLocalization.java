/*
 * Looks up user-visible strings for the note package by key, from one named resource bundle,
 * through a single shared MessageLocalization.
 */
package com.syrobex.rwl.note;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class NoteLocalization {

    static final String BUNDLE_NAME = "com.syrobex.rwl.note.NoteLocalization";
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(final String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }

}
