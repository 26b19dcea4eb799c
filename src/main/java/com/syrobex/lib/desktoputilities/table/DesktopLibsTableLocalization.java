/*
 * Looks up localized table texts by key in the one resource bundle named by BUNDLE_NAME, through a
 * single static MessageLocalization created when the class loads.
 */
package com.syrobex.lib.desktoputilities.table;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class DesktopLibsTableLocalization {
	static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.table.DesktopLibsTableLocalization";

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
