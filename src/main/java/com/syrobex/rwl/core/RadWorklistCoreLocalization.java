/*
 * Looks up localized strings for the worklist core package by key from a single message bundle
 * that is created once per class load.
 */
package com.syrobex.rwl.core;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class RadWorklistCoreLocalization {
	static final String BUNDLE_NAME = "com.syrobex.rwl.core.RadWorklistCoreLocalization"; //$NON-NLS-1$
	private static final MessageLocalization MESSAGE_LOCALIZATION =
			new MessageLocalization(BUNDLE_NAME); 

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
