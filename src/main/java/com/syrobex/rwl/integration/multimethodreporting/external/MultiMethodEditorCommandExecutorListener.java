/*
 * Editor command listener that reacts the same way to template selection and to quick text
 * insertion, beeping only when the flag given at construction is set.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import java.awt.Toolkit;

/**
 * Beeps when a voice command has been carried out, if the user asked for it.
 */
final class MultiMethodEditorCommandExecutorListener implements EditorCommandExecutorListener {
	/**
	 * Fixed at construction, so a change to the preference later needs a new listener.
	 */
	private final boolean mBeepOnRecognizedCommands;

	MultiMethodEditorCommandExecutorListener(boolean beepOnRecognizedCommands) {
		mBeepOnRecognizedCommands = beepOnRecognizedCommands;
	}

	@Override
	public void reportTemplateSelected(MultiMethodDictationTemplate newTemplate) {
		beep();
	}

	@Override
	public void quickTextInserted(MultiMethodQuickText quickText) {
		beep();
	}

	private void beep() {
		if (mBeepOnRecognizedCommands) {
			// Uses the AWT default toolkit beep. The template or quick text passed in is never
			// examined.
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
