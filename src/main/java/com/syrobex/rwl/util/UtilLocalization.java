/*
 * Looks up localized strings for this package through one MessageLocalization, built once for the
 * named bundle.
 */
package com.syrobex.rwl.util;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class UtilLocalization {

    static final String BUNDLE_NAME = "com.syrobex.rwl.util.UtilLocalization";
    
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);
    
    public static String getString(final String key) {

        return MESSAGE_LOCALIZATION.getString(key);
    }
}
