/*
 * Routes recognized voice commands to an editor: a command id selects the action, and the spoken
 * text is matched against repository contents to find the quick text or report template to apply.
 * The editor executor is injected later through setEditorCommandListener and may be replaced at
 * any time; until it is set, every command is refused. The listener handed out by
 * getEditorCommandExecuterListener is built once in the constructor from the liveImage flag and
 * reused.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutor;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalVoiceGrammarUtils;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalVoiceGrammarUtils.RecognizerResult;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import java.util.Optional;

public class MultiMethodRecognizerCommandHandler implements RecognizerCommandHandler {

	private final Repository<MultiMethodDictationTemplate> mTemplateRepository;
	private final Repository<MultiMethodQuickText> mQuickTextRepository;
	/**
	 * Volatile because it is assigned through the setter after construction and read whenever a
	 * command arrives.
	 */
	private volatile EditorCommandExecutor mEditorCommandExecutor;
	private final MultiMethodEditorCommandExecutorListener mMultiMethodEditorCommandExecutorListener;

	MultiMethodRecognizerCommandHandler(Repository<MultiMethodDictationTemplate> templateRepository, Repository<MultiMethodQuickText> quickTextRepository,
			boolean liveImage) {
		mTemplateRepository = templateRepository;
		mQuickTextRepository = quickTextRepository;
		mMultiMethodEditorCommandExecutorListener = new MultiMethodEditorCommandExecutorListener(liveImage);
	}

	@Override
	public boolean handleVoiceCommand(RecognizerResult recognizerResult) {
		String commandId = recognizerResult.getCommandId();

		// A result with no command id is ordinary dictated text, so it is passed over without
		// logging.
		if (commandId == null) {
			return false;
		}

		if (mEditorCommandExecutor == null) {
			DebugUtilities.printTrace("Cannot execute " + commandId + " since the editor component is not set.");
			return false;
		}

		// For example, id "insertQuickText" with text "normal chest" looks up a quick text whose
		// sanitized name matches "normal chest" and sends it to the editor; any other id falls
		// through to the unknown branch.
		if ("insertQuickText".equals(commandId)) {
			DebugUtilities.printTrace("Received command to insert quicktext: " + recognizerResult.getText());
			insertQuickText(recognizerResult.getText());
			return true;
		} else if ("selectReportTemplate".equals(commandId)) {
			DebugUtilities.printTrace("Received command to select report template: " + recognizerResult.getText());
			selectTemplate(recognizerResult.getText());
			return true;
		} else {
			DebugUtilities.printTrace("Command ID " + commandId + " is unknown to our recognizer.");
			return false;
		}
	}

	@Override
	public void setEditorCommandListener(EditorCommandExecutor editorCommandExecutor) {
		mEditorCommandExecutor = editorCommandExecutor;
	}

	@Override
	public EditorCommandExecutorListener getEditorCommandExecuterListener() {
		return mMultiMethodEditorCommandExecutorListener;
	}

	/**
	 * Matches against the repository contents at the moment of the call, so templates added since
	 * the grammar was built are still found.
	 */
	private void selectTemplate(String templateName) {
		DebugUtilities.printTrace("Selecting report template [" + templateName + "]");
		Optional<MultiMethodDictationTemplate> selectedTemplate = MultiModalVoiceGrammarUtils
				.getTemplateBySanitizedDisplayName(templateName, mTemplateRepository.getContent());
		// A missing template is only logged, so the caller still sees the command as handled.
		if (!selectedTemplate.isPresent()) {
			DebugUtilities.printTrace("Cannot set selected template [" + templateName + "]. Report template not found in repository.");
			return;
		}

		mEditorCommandExecutor.selectReportTemplate(selectedTemplate.get());
	}

	/**
	 * Same lookup-then-execute flow as selectTemplate, using quick-text names instead of template
	 * display names.
	 */
	private void insertQuickText(String quickTextName) {
		DebugUtilities.printTrace("Inserting quick text [" + quickTextName + "]");
		Optional<MultiMethodQuickText> quickText = MultiModalVoiceGrammarUtils.getQuickTextBySanitizedName(quickTextName,
				mQuickTextRepository.getContent());
		if (!quickText.isPresent()) {
			DebugUtilities.printTrace("Cannot insert quick text [" + quickTextName + "]. Quick text not found in reposiroty.");
			return;
		}
		mEditorCommandExecutor.insertQuickText(quickText.get());
	}
}
