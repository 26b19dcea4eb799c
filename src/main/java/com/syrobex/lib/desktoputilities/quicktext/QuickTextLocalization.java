/*
 * Looks up localized quick-text strings by key through one MessageLocalization, which is created
 * at class initialization for the bundle named by BUNDLE_NAME.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class QuickTextLocalization {
    static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization"; //$NON-NLS-1$

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key)
    {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
