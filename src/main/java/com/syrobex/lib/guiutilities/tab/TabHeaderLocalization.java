/*
 * Resolves tab header texts by key through one shared MessageLocalization bound to this bundle
 * name.
 */
package com.syrobex.lib.guiutilities.tab;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Tab header localization.
 */
public class TabHeaderLocalization {

	/**
	 * Package-private, so classes in this package can use the same bundle name.
	 */
	static final String BUNDLE_NAME = "com.syrobex.lib.guiutilities.tab.TabHeaderLocalization";

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(final String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
