package com.syrobex.worklist.integration;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class WorklistIntegrationLocalization
{
	/**
	 * Package-private, and equal to this class's fully qualified name.
	 */
	static final String BUNDLE_NAME = "com.syrobex.worklist.integration.WorklistIntegrationLocalization"; //$NON-NLS-1$

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

    /**
     * @param key The key to get a localized value for.
     * @return The localized value for a particular key.
     */
	public static String getString(String key)
	{
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
