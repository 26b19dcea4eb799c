/*
 * Looks up user-facing strings for the critical-result feature by key from one message bundle,
 * named by BUNDLE_NAME and loaded once into a static field.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class CriticalResultLocalization {
	static final String BUNDLE_NAME = "com.syrobex.rwl.criticalresult.CriticalResultLocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
