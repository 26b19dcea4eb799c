/*
 * Looks up strings in the reading slot resource bundle, with an overload that fills MessageFormat
 * placeholders; for example, "{0} seats" with 3 gives "3 seats".
 */
package com.syrobex.rwl.readingslot;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class ReadingSlotLocalization {

    static final String BUNDLE_NAME =
        "com.syrobex.rwl.readingslot.ReadingSlotLocalization";

    public static String getString(final String key) {
        return new MessageLocalization(BUNDLE_NAME).getString(key);
    }

    public static String getString(final String key, final Object... params) {
        return MessageFormat.format(getString(key), params);
    }

}
