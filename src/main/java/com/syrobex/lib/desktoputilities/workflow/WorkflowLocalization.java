/*
 * Resolves workflow UI strings by key from the bundle named by BUNDLE_NAME, optionally filling
 * placeholders with MessageFormat.
 */
package com.syrobex.lib.desktoputilities.workflow;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

public class WorkflowLocalization {


	static final String BUNDLE_NAME = "com.syrobex.lib.desktoputilities.workflow.WorkflowLocalization";
	private static final MessageLocalization MESSAGE_LOCALIZATION = new MessageLocalization(
			WorkflowLocalization.BUNDLE_NAME);

	public static String getString(String key) {
		return WorkflowLocalization.MESSAGE_LOCALIZATION.getString(key);
	}

	/**
	 * The looked-up text is used as a MessageFormat pattern; for example, a pattern "{0} items"
	 * with parameter 3 yields "3 items".
	 */
	public static String getString(String key, Object... params) {
		return MessageFormat.format(WorkflowLocalization.MESSAGE_LOCALIZATION.getString(key), params);
	}

}
