/*
 * Looks up localized strings by key in the PresentationLocalization bundle, which is loaded once
 * at class initialization and shared by every caller.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PresentationMessages {
	static final String BUNDLE_NAME = "com.syrobex.viewer.presentation.PresentationLocalization";
	private static final MessageLocalization MESSAGES = new MessageLocalization(BUNDLE_NAME);

	public static String getMessage(String key) {
		return MESSAGES.getString(key);
	}
}
