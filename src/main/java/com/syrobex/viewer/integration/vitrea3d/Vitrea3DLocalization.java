/*
 * Looks up user-facing strings by key in this package's message bundle, through one shared
 * MessageLocalization created when the class is first loaded.
 */
package com.syrobex.viewer.integration.vitrea3d;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class Vitrea3DLocalization {

    static final String BUNDLE_NAME = "com.syrobex.viewer.integration.vitrea3d.Vitrea3DLocalization";

    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getLocalizedString(String key) {
        return localization.getString(key);
    }
}
