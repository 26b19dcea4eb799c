/*
 * Looks up localized UI strings by key in a single resource bundle, through one
 * MessageLocalization shared by every caller.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ImMessages {

	static final String BUNDLE_NAME = "com.syrobex.viewer.im.InstantMessagingLocalization";
	private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);
	public static String getMessage(String key) {
		return localization.getString(key);
	}

}
