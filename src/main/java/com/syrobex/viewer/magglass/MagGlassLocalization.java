/*
 * Looks up the feature's user-visible strings by key through one shared MessageLocalization bound
 * to this package's message bundle.
 */
package com.syrobex.viewer.magglass;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MagGlassLocalization
{
    static final String LOCALIZATION_BASE_NAME = "com.syrobex.viewer.magglass.MagGlassLocalization";

    private static final MessageLocalization localization = new MessageLocalization(LOCALIZATION_BASE_NAME);

    public static String localize(String object)
    {
        return localization.getString(object);
    }
}
