/*
 * Looks up localized strings by key from one message bundle, which is loaded once into a static
 * field and shared by the scanned document classes.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ScannedDocLocalization {
    static final String BUNDLE_NAME = "com.syrobex.rwl.workflow.scanneddoc.ScannedDocLocalization";

    private static final MessageLocalization MESSAGE_LOCALIZATION =
            new MessageLocalization(BUNDLE_NAME);

    public static String getString(final String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
