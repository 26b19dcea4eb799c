/*
 * Resolves localized messages for this package from the resource bundle named by BUNDLE_NAME
 * through one shared MessageLocalization.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * The localization wrapper for the module.
 */
public class WorkflowTranscriptionLocalization {

	static final String BUNDLE_NAME = "com.syrobex.twl.workflow.transcription.WorkflowTranscriptionLocalization"; //$NON-NLS-1$

	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(
			BUNDLE_NAME);

	/**
	 * Panel and transfer texts in this package are all looked up through this method.
	 */
	public static String getString(String aMessageCode) {
		return MESSAGE_LOCALIZATION.getString(aMessageCode);
	}
}
