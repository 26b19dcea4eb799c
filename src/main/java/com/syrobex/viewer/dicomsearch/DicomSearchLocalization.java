/*
 * Resolves user-facing strings for this package from one message bundle, held in a single shared
 * MessageLocalization created when the class loads.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class DicomSearchLocalization {

	static final String LOCALIZATION_BUNDLE_NAME = "com.syrobex.viewer.dicomsearch.DicomSearchLocalization"; //$NON-NLS-1$

	private static final MessageLocalization localization = new MessageLocalization(LOCALIZATION_BUNDLE_NAME);

	public static String getLocalizedString(String key) {
		return localization.getString(key);
	}
}
