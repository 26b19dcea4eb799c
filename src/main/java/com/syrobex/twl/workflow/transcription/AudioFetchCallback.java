/*
 * Receives the result of a background dictation fetch and applies it to the transcription screen.
 * On success it passes the audio buffer to the audio panel, then either loads the fetched report
 * into the editor or falls back to the default template. On failure it logs the exception, shows
 * an error in the audio panel and the editor, and disables template selection.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

final class AudioFetchCallback extends CallAdapter<TranscriptionData> {

	final AudioPanel audioPanel;
	final DefaultTranscriptionEditor editorPanel;
	final Repository templateRepository;
	final TemplateSelectionPanel templateSelectionPanel;

	AudioFetchCallback(AudioPanel audioPanel, DefaultTranscriptionEditor editorPanel, Repository templateRepository,
			TemplateSelectionPanel templateSelectionPanel) {
		super();
		this.audioPanel = audioPanel;
		this.editorPanel = editorPanel;
		this.templateRepository = templateRepository;
		this.templateSelectionPanel = templateSelectionPanel;
	}

	@Override
	public void handleSuccess(TranscriptionData transcriptionData) {
		// Only TranscriptionDictationData carries the audio and report fields read below; any
		// other TranscriptionData fails here with IllegalStateException.
		Preconditions.checkState(transcriptionData instanceof TranscriptionDictationData);

		TranscriptionDictationData data = (TranscriptionDictationData) transcriptionData;
		DictationDataFetcher.updateAudioPanel(audioPanel, data.mAudioBuffer);

		if (data.mReportData.isPresent()) {
			// A report was fetched, so the template panel is first initialized from the report's
			// editor content, and then the editor loads the data, keeps it as its original data
			// and becomes enabled.
			DictationDataFetcher.initializeTemplateWithOriginalReport(editorPanel, templateRepository, templateSelectionPanel, data.getEdiorContent());
			editorPanel.setLoadedContent(transcriptionData);
		} else {
			// No report came back, so the editor gets the repository's default template instead.
			DictationDataFetcher.setEditorDefaultTemplateNowOrLater(templateRepository, editorPanel, templateSelectionPanel);
		}
	}

	@Override
	public void handleException(Exception e) {
		DebugManager.getDefault().printException("Couldn't get the audio.", e);
		audioPanel.setMessage(DictationDataFetcher.ERROR_AUDIO);
		// The editor shows its localized load-error text and is disabled, which also turns off its
		// quick-text control.
		editorPanel.contentLoadFailed(e);
		templateSelectionPanel.setEnabled(false);
	}
}
