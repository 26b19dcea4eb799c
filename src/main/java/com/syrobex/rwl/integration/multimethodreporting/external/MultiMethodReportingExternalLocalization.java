/*
 * Supplies localized strings for this package from a single message bundle, creating the
 * MessageLocalization once and delegating each lookup to it.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class MultiMethodReportingExternalLocalization {

	/**
	 * Package-visible so other classes in this package can refer to the same bundle name.
	 */
	static final String BUNDLE_NAME = "com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingExternalLocalization"; //$NON-NLS-1$

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
