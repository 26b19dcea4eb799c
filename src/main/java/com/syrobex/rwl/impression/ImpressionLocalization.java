/*
 * Returns localized impression panel messages by key from a single bundle, through one static
 * MessageLocalization created when the class loads.
 */
package com.syrobex.rwl.impression;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ImpressionLocalization {
    static final String BUNDLE_NAME = "com.syrobex.rwl.impression.ImpressionLocalization"; //$NON-NLS-1$

    private static final MessageLocalization MESSAGE_LOCALIZATION =
        new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
