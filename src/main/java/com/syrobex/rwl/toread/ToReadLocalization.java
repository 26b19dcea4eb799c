/*
 * Looks up to-read worklist UI strings by key in one resource bundle, using a single shared
 * MessageLocalization.
 */
package com.syrobex.rwl.toread;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ToReadLocalization {

    /**
     * This name is package-visible and matches the class's own fully qualified name.
     */
    static final String BUNDLE_NAME = "com.syrobex.rwl.toread.ToReadLocalization";

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
