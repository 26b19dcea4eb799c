/*
 * Looks up Fluency for Imaging UI strings in the resource bundle named here. The overload with
 * arguments formats the string with MessageFormat.
 */
package com.syrobex.rwl.integration.fluencyforimaging;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class FluencyForImagingLocalization {

	static final String BUNDLE_NAME = "com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingLocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
	
	public static String getString(String key, Object... arguments) {
		// MessageFormat rules apply here, so {0} is replaced by the first argument and a single
		// quote in the bundle text needs escaping. For example, "Cannot open {0}" with "X" gives
		// "Cannot open X".
		return MessageFormat.format(MESSAGE_LOCALIZATION.getString(key), arguments);
	}
}
