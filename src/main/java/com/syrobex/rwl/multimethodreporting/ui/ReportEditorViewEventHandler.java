package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

/**
 * Handles the user's actions on the report editor view.
 */
public interface ReportEditorViewEventHandler {

	/**
	 * The user asks for another template; the change may first need the user's approval.
	 */
	void handleRequestTemplateChange(MultiMethodDictationTemplate template);

	/**
	 * The selected template has changed; its content replaces the editor's.
	 */
	void handleTemplateChanged();
}
