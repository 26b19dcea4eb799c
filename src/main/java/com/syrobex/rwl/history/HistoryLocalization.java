/*
 * Looks up the history screen's message keys through one MessageLocalization, built when the class
 * loads for the bundle named by BUNDLE_NAME.
 */
package com.syrobex.rwl.history;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class HistoryLocalization {

    static final String BUNDLE_NAME = "com.syrobex.rwl.history.HistoryLocalization";

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
