/*
 * Looks up localized strings in the resource bundle named after this class's fully qualified name,
 * optionally filling MessageFormat placeholders such as {0} from the given arguments.
 */
package com.syrobex.rwl.billinginformation;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class BillingInformationLocalization {
	static final String BUNDLE_NAME = BillingInformationLocalization.class.getName();

	public static String getString(String key) {
		return new MessageLocalization(BUNDLE_NAME).getString(key);
	}

	public static String getString(String key, Object... arguments) {
		return MessageFormat.format(getString(key), arguments);
	}
}
