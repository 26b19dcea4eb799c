/*
 * Looks up this package's localized strings in the bundle named by BUNDLE_NAME through one shared
 * MessageLocalization; FilterTextField uses it for its default hint text.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class FilterHeaderLocalization {

    static final String BUNDLE_NAME = "com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderLocalization";
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
