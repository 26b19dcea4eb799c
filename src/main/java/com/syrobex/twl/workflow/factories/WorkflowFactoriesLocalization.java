/*
 * Looks up localized message strings by key from a single resource bundle whose name matches this
 * class's full name.
 */
package com.syrobex.twl.workflow.factories;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class WorkflowFactoriesLocalization
{
    static final String BUNDLE_NAME = "com.syrobex.twl.workflow.factories.WorkflowFactoriesLocalization"; //$NON-NLS-1$

    /**
     * Built once when the class loads and shared by every getString call.
     */
    private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    public static String getString(final String key)
    {
        return MESSAGE_LOCALIZATION.getString(key);
    }
}
