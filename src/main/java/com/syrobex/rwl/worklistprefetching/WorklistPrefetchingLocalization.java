/*
 * Looks up localized messages for this package from the bundle named by BUNDLE_NAME, through one
 * shared MessageLocalization.
 */
package com.syrobex.rwl.worklistprefetching;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class WorklistPrefetchingLocalization {

	static final String BUNDLE_NAME = "com.syrobex.rwl.worklistprefetching.WorklistPrefetchingLocalization";

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

}
