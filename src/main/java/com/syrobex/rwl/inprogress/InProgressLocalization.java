/*
 * Looks up messages from the bundle named by BUNDLE_NAME through one MessageLocalization instance,
 * created when the class is initialized and shared by all callers.
 */
package com.syrobex.rwl.inprogress;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class InProgressLocalization {
	static final String BUNDLE_NAME = "com.syrobex.rwl.inprogress.InProgressLocalization";

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
