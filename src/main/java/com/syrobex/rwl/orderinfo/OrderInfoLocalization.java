/*
 * Loads the order-info message bundle, named after this class, once when the class loads, and
 * looks up localized strings by key.
 */
package com.syrobex.rwl.orderinfo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class OrderInfoLocalization {
	static final String BUNDLE_NAME = OrderInfoLocalization.class.getName();

	private static final MessageLocalization MESSAGE_LOCALIZATION;

	static {
		MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);
	}

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
