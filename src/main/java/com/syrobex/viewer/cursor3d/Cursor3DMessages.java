/*
 * Resolves user-visible strings for the 3D cursor package from one resource bundle shared by all
 * callers.
 */
package com.syrobex.viewer.cursor3d;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class Cursor3DMessages {
	static final String LOCALIZATION_BUNDLE = "com.syrobex.viewer.cursor3d.Cursor3DLocalization";

	/**
	 * Loaded once per class, so every localize call reads the same bundle.
	 */
	private static final MessageLocalization MESSAGES = new MessageLocalization(LOCALIZATION_BUNDLE);

	public static String localize(String key) {
		return MESSAGES.getString(key);
	}
}
