package com.syrobex.rwl.thirdpartyviewer.genericfiledropper;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class GenericFileDropLocalization {

	/**
	 * Must match this class's fully qualified name, so renaming or moving the class means moving
	 * the bundle too.
	 */
	static final String BUNDLE_NAME = "com.syrobex.rwl.thirdpartyviewer.genericfiledropper.GenericFileDropLocalization";

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	/**
	 * Retrieve a string with a specified key
	 *
	 * @param key key for string to retrieve
	 * @return string for key
	 */
	public static String getString(final String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

}
