/*
 * Resolves localized comment strings by key from the resource bundle named by BUNDLE_NAME, through
 * one MessageLocalization shared by all callers.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class CommentLocalization {

    static final String      BUNDLE_NAME        = "com.syrobex.rwl.workflowquality.CommentLocalization"; //$NON-NLS-1$
    private final static MessageLocalization MESSAGE_LOCALIZATION =
        new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
