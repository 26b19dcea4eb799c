/*
 * Looks up localized editor strings by key in one message bundle, which is loaded when the class
 * is initialized and shared by all callers.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class EditorLocalization {

	static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.editor.EditorLocalization";

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
