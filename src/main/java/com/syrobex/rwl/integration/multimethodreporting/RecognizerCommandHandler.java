/*
 * Bridge from recognizer results to the editor command executor supplied through the setter. It
 * also exposes an executor listener of its own.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalVoiceGrammarUtils.RecognizerResult;

/**
 * Turns the voice commands the recognizer hears into editor commands.
 */
public interface RecognizerCommandHandler {

	/**
	 * Returns whether the result was a command that was carried out.
	 */
	boolean handleVoiceCommand(RecognizerResult recognizerResult);

	void setEditorCommandListener(EditorCommandExecutor editorCommandExecutor);

	EditorCommandExecutorListener getEditorCommandExecuterListener();
}
