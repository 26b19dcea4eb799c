/*
 * Looks up user-visible strings for the CAD feature by key, using one resource bundle shared by
 * all callers.
 */
package com.syrobex.viewer.mammocad;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MammoCadLocalizer {

    static final String LOCALIZATION_BUNDLE = "com.syrobex.viewer.mammocad.MammoCadLocalization";
    private static final MessageLocalization localization = new MessageLocalization(LOCALIZATION_BUNDLE);

    public static String getLocalizedString(String key) {
        return localization.getString(key);
    }
}
