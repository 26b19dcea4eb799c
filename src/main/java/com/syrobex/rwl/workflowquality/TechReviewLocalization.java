/*
 * Gives static access to localized tech review strings through one shared MessageLocalization
 * built from the bundle name.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class TechReviewLocalization {

    static final String BUNDLE_NAME = "com.syrobex.rwl.workflowquality.TechReviewLocalization";

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
