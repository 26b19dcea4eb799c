/*
 * Resolves localized strings by key for the overview classes from one message bundle, created once
 * per class load.
 */
package com.syrobex.rwl.overview;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class OverviewLocalization {
    static final String BUNDLE_NAME = "com.syrobex.rwl.overview.OverviewLocalization";
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
