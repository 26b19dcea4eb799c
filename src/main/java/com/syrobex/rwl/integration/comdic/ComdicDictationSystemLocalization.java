/*
 * Looks up Comdic integration text in one resource bundle through a shared MessageLocalization,
 * optionally filling numbered placeholders.
 */
package com.syrobex.rwl.integration.comdic;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class ComdicDictationSystemLocalization {
	private static final String BUNDLE_NAME = "com.syrobex.rwl.integration.comdic.ComdicDictationSystemLocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

	public static String getString(String key, Object... arguments) {
		// The looked-up text is a MessageFormat pattern, so "{0}" takes the first argument and
		// single quotes act as escapes.
		return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), arguments);
	}
}
