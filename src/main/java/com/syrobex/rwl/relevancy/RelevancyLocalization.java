/*
 * Resolves localized strings for this package from a single resource bundle, loaded once into a
 * shared MessageLocalization that getString delegates to.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class RelevancyLocalization {

    static final String BUNDLE_NAME = "com.syrobex.rwl.relevancy.RelevancyLocalization"; //$NON-NLS-1$

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }

}
