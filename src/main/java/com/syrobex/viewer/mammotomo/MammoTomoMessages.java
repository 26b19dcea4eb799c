/*
 * Resolves localized UI strings from the module's resource bundle through one shared
 * MessageLocalization, created when the class loads.
 */
package com.syrobex.viewer.mammotomo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MammoTomoMessages {
    static final String BUNDLE_NAME = "com.syrobex.viewer.mammotomo.MammoTomoLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String resourceName) {
        return localization.getString(resourceName);
    }
}
