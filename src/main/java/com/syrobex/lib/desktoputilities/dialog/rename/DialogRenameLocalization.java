/*
 * Exposes one static lookup that passes message keys to a MessageLocalization bound to this
 * class's bundle name.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class DialogRenameLocalization {
	static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.dialog.rename.DialogRenameLocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

}
