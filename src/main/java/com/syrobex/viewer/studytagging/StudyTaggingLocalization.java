/*
 * Looks up localized strings by key in the StudyTaggingLocalization message bundle through one
 * shared MessageLocalization instance.
 */
package com.syrobex.viewer.studytagging;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class StudyTaggingLocalization {

	static final String BUNDLE_NAME = "com.syrobex.viewer.studytagging.StudyTaggingLocalization"; //$NON-NLS-1$
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(final String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}
}
