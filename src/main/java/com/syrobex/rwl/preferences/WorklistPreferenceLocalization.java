/*
 * Looks up localized preference strings by key from one shared message bundle.
 */
package com.syrobex.rwl.preferences;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class WorklistPreferenceLocalization {
    static final String BUNDLE_NAME = "com.syrobex.rwl.preferences.WorklistPreferenceLocalization";
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }

}
