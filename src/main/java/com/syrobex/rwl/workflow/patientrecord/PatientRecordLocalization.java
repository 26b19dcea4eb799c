/*
 * Looks up patient record strings in a single resource bundle and can fill in placeholders.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class PatientRecordLocalization {

	static final String BUNDLE_NAME = "com.syrobex.rwl.workflow.patientrecord.PatientRecordLocalization"; //$NON-NLS-1$

	public static String getString(String key) {
		return new MessageLocalization(BUNDLE_NAME).getString(key);
	}
	
	/**
	 * Fetches the pattern by key and fills its placeholders, so "{0} open" with argument 2 gives
	 * "2 open".
	 */
	public static String getString(String key, Object... arguments) {
		return MessageFormat.format(getString(key), arguments);
	}
}
