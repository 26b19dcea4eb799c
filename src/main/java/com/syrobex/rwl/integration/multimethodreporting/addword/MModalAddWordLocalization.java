/*
 * Looks up add-word strings in one fixed resource bundle and can fill in MessageFormat
 * placeholders. Each lookup builds a new MessageLocalization, and nothing is cached.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class MModalAddWordLocalization {
	private static final String BUNDLE_NAME = "com.syrobex.rwl.integration.multimethodreporting.addword.MModalAddWordLocalization"; //$NON-NLS-1$

	public static String getString(String key) {
		MessageLocalization messageLocalization = new MessageLocalization(BUNDLE_NAME);

		return messageLocalization.getString(key);
	}

	/**
	 * The arguments fill {0}, {1}, … in order, so a pattern "Added {0}" with "x" gives "Added x".
	 */
	public static String getString(String key, Object ... arguments) {
		return MessageFormat.format(getString(key), arguments);
	}
}
