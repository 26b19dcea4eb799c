/*
 * Callback with one method per executor command, each receiving the template or quick text that
 * has just been applied.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

/**
 * Told when an editor command has been carried out.
 */
public interface EditorCommandExecutorListener {

	void reportTemplateSelected(MultiMethodDictationTemplate newTemplate);

	void quickTextInserted(MultiMethodQuickText quickText);
}
