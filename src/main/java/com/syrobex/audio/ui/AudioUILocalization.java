/*
 * Supplies localized UI strings for the audio panels by looking keys up in one bundle-backed
 * MessageLocalization created once per class load.
 */
package com.syrobex.audio.ui;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class AudioUILocalization {

	static final String BUNDLE_NAME = "com.syrobex.audio.ui.AudioUILocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(final String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
