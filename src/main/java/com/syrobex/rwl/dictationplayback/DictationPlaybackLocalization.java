/*
 * Looks up localized dictation playback strings in the resource bundle named by BUNDLE_NAME
 * through one shared MessageLocalization.
 */
package com.syrobex.rwl.dictationplayback;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class DictationPlaybackLocalization {

	static final String BUNDLE_NAME = "com.syrobex.rwl.dictationplayback.DictationPlaybackLocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(final String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

}
