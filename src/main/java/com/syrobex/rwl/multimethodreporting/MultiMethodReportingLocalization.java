/*
 * Gives static access to localized strings from the bundle named BUNDLE_NAME; one shared
 * MessageLocalization, built when the class loads, serves every getString lookup.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MultiMethodReportingLocalization {

    public static final String BUNDLE_NAME = "com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization";

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }

}
