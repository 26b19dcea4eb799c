/*
 * Looks up rotate-tool UI strings by key in the bundle named by bundleName, through one static
 * MessageLocalization created when the class loads.
 */
package com.syrobex.viewer.rotate;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class RotateToolLocalization {

    static final String bundleName = "com.syrobex.viewer.rotate.RotateToolLocalization";
    private static final MessageLocalization messages = new MessageLocalization(bundleName);

    public static String localize(String messageKey) {
        return messages.getString(messageKey);
    }
}
