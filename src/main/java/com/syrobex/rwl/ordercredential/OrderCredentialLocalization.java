/*
 * Loads the order-credential message bundle, named after this class, once when the class loads,
 * and looks up strings by key.
 */
package com.syrobex.rwl.ordercredential;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class OrderCredentialLocalization {

	static final String BUNDLE_NAME = OrderCredentialLocalization.class.getName();

	private static final MessageLocalization MESSAGE_LOCALIZATION;

	static {
		MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

	/**
	 * Fills MessageFormat placeholders after lookup, so a text "{0} orders" with 3 gives "3
	 * orders".
	 */
	public static String getString(String key, Object... params) {
		return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), params);
	}
}
