/*
 * Resolves user-facing filtering strings by key from a single MessageLocalization bound to this
 * package's bundle, created once when the class loads.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class FilteringLocalization {

    static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.filtering.FilteringLocalization";
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
