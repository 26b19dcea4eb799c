/*
 * Looks up localized strings for this package from the resource bundle named by BUNDLE_NAME,
 * through one shared MessageLocalization instance.
 */
package com.syrobex.twl.transcribed;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class TranscribedLocalization
{
    static final String BUNDLE_NAME = "com.syrobex.twl.transcribed.TranscribedLocalization"; //$NON-NLS-1$

    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key)
    {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
