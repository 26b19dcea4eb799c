/*
 * Looks up user-facing order-linking text by key from one resource bundle, wrapped in a single
 * shared MessageLocalization.
 */
package com.syrobex.rwl.orderlinking;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class OrderLinkingLocalization {
    static final String BUNDLE_NAME = "com.syrobex.rwl.orderlinking.OrderLinkingLocalization"; //$NON-NLS-1$

    private static final MessageLocalization MESSAGE_LOCALIZATION =
        new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
