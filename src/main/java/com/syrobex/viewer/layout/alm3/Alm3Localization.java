/*
 * Looks up user-facing strings by key in the resource bundle named by BUNDLE_NAME, through one
 * shared MessageLocalization created when the class loads.
 */
package com.syrobex.viewer.layout.alm3;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class Alm3Localization {
	
	static final String BUNDLE_NAME = "com.syrobex.viewer.layout.alm3.Alm3Localization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);
	
	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

	/**
	 * Fills placeholders such as {0} in the looked-up pattern, e.g. "Tag {0}" with "x" gives "Tag
	 * x".
	 */
	public static String getString(String key, Object... arguments) {
		return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), arguments);
	}

}
