/*
 * Loads the message bundle named by BUNDLE_NAME once, when the class initializes, and resolves
 * keys through it; the other classes call getString from their static field initializers.
 */
package com.syrobex.rwl.automatedcandidatepatientselection;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class AutomatedCandidatePatientSelectionLocalization {

	static final String BUNDLE_NAME = "com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionLocalization"; //$NON-NLS-1$

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(BUNDLE_NAME);

	public static String getString(String key) {
		return MESSAGE_LOCALIZATION.getString(key);
	}

}
