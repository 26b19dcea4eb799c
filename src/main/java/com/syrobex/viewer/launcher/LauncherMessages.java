/*
 * Looks up launcher text by key in the launcher resource bundle, building a new
 * MessageLocalization on every call.
 */
package com.syrobex.viewer.launcher;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class LauncherMessages {
	static final String bundleName = "com.syrobex.viewer.launcher.LauncherLocalization";

	public static String getMessage(String key) {
		return new MessageLocalization(bundleName).getString(key);
	}
}
