/*
 * Looks up localized strings by key from the resource bundle named by BUNDLE_NAME, through a
 * single MessageLocalization created when the class is initialized.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class IntegrationMultiMethodReportingLocalization {
    static final String BUNDLE_NAME = "com.syrobex.rwl.integration.multimethodreporting.IntegrationMultiMethodReportingLocalization";
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(final String key) {
        return MESSAGE_LOCALIZATION.getString(key);

    }

}
