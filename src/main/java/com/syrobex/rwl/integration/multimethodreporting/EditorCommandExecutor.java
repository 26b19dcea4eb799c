/*
 * Target of the commands the editor receives by voice: selecting a report template and inserting a
 * quick text. Listeners registered here are told once a command has been carried out.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

/**
 * Carries out the editor commands given by voice.
 */
public interface EditorCommandExecutor {

	void addEditorCommandExecutorListener(EditorCommandExecutorListener listener);

	void selectReportTemplate(MultiMethodDictationTemplate reportTemplate);

	void insertQuickText(MultiMethodQuickText quickText);
}
