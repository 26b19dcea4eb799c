/*
 * fetchData hands a TranscriptionDataCallable for the item to CallableUtilities.execute with the
 * event-thread invoker, so the AudioFetchCallback updates the audio panel, editor and template
 * selection on the event thread. The static helpers cover the steps of that work. They read
 * dictation audio through two service interfaces and decode the WAV bytes into a buffer set to its
 * start. They then show either the audio or an error message, offer the original report as a
 * selected template, and select the default template once the template repository has content.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities.AudioReadException;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Optional;

/**
 * Fetches the dictation of a transcription in the background, then plays its audio in the audio
 * panel and puts the report to start from in the editor.
 */
final class DictationDataFetcher implements DataFetcher {

	/**
	 * Localized text shown in the audio panel when no audio buffer is present.
	 */
	static final String ERROR_AUDIO = WorkflowTranscriptionLocalization
			.getString("DictationDataFetcher.ErrorAudio.Label");

	private final TranscriptionistDataService mService;
	private final Repository<MultiMethodReportTemplate> mTemplateRepository;
	private final AudioPanel mAudioPanel;
	private final DefaultTranscriptionEditor mEditor;
	private final TemplateSelectionPanel mTemplateSelectionPanel;

	/**
	 * Every collaborator is required: a null fails here with a NullPointerException rather than
	 * later inside the callback.
	 */
	DictationDataFetcher(TranscriptionistDataService service, Repository<MultiMethodReportTemplate> templateRepository,
			AudioPanel audioPanel, DefaultTranscriptionEditor editor, TemplateSelectionPanel templateSelectionPanel) {
		mService = Preconditions.checkNotNull(service);
		mTemplateRepository = Preconditions.checkNotNull(templateRepository);
		mAudioPanel = Preconditions.checkNotNull(audioPanel);
		mEditor = Preconditions.checkNotNull(editor);
		mTemplateSelectionPanel = Preconditions.checkNotNull(templateSelectionPanel);
	}

	/**
	 * Each call starts its own task with a new callable and callback; only the injected
	 * collaborators are shared between fetches.
	 */
	@Override
	public TaskController<TranscriptionData> fetchData(TranscriptionistItemId itemId) {
		// The panels are only touched on the event thread.
		return CallableUtilities.execute(new TranscriptionDataCallable(mService, itemId),
				new AudioFetchCallback(mAudioPanel, mEditor, mTemplateRepository, mTemplateSelectionPanel),
				Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Reads only the audio out of getDictationData. Failures from the service call or from
	 * decoding reach the caller as exceptions.
	 */
	static TranscriptionDictationData getTranscriptionPanelDicationData(TranscriptionistWorkflowServices3 service,
			TranscriptionistItemId itemId) throws Exception {
		return new TranscriptionDictationData(readAudio(service.getDictationData(itemId)));
	}

	/**
	 * Same as above, but through getAudioFile; its deprecation warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
	static TranscriptionDictationData getTranscriptionPanelAudioData(TranscriptionistWorkflowServices1 service,
			TranscriptionistItemId itemId) throws Exception {
		return new TranscriptionDictationData(readAudio(service.getAudioFile(itemId)));
	}

	/**
	 * The dictation is a WAV file; its samples go into a buffer of the file's own format.
	 */
	static AudioBuffer readAudio(TranscriptionistAudio audio) throws AudioReadException, IOException {
		// The whole WAV file is held in memory: the content bytes are wrapped in a stream and
		// parsed into a format and raw sample bytes.
		final AudioBytes audioBytes = AudioUtilities.readWavAudio(
				new ByteArrayInputStream(audio.getAudioData().getContent()));
		final AudioBuffer buffer = new AudioBufferImpl(audioBytes.getAudioFormat());
		// The stream is closed even when the write throws, and the exception then propagates.
		try (OutputStream out = buffer.getOutputStream()) {
			out.write(audioBytes.getAudioBytes());
		}
		// Set to the start, so playback begins at the first sample.
		buffer.setPosition(0);
		return buffer;
	}

	/**
	 * An empty optional makes the panel show ERROR_AUDIO in place of the controls.
	 */
	static void updateAudioPanel(AudioPanel audioPanel, Optional<AudioBuffer> audioBuffer) {
		if (audioBuffer.isPresent()) {
			audioPanel.setAudio(audioBuffer.get());
		} else {
			audioPanel.setMessage(ERROR_AUDIO);
		}
	}

	/**
	 * The report the radiologist started from is offered, and selected, as the template.
	 */
	static void initializeTemplateWithOriginalReport(DefaultTranscriptionEditor editor,
			Repository<MultiMethodReportTemplate> templateRepository, TemplateSelectionPanel templateSelectionPanel,
			EditorContent originalReport) {
		// The template is built on the spot, with a localized name and the report's content.
		final MultiMethodReportTemplate template = new MultiMethodReportTemplateBuilder()
				.setName(WorkflowTranscriptionLocalization.getString("DictationDataFetcher.OriginalReport.Label"))
				.setContent(originalReport.getContent())
				.build();
		// The fully qualified Guava Optional is needed here because java.util.Optional is imported
		// and the panel takes the Guava type.
		templateSelectionPanel.setOriginalRadiologistReportAndSelect(com.google.common.base.Optional.of(template));
	}

	/**
	 * Selects the default template now when the templates are fetched, otherwise once they are.
	 */
	static void setEditorDefaultTemplateNowOrLater(Repository<MultiMethodReportTemplate> templateRepository,
			DefaultTranscriptionEditor editor, TemplateSelectionPanel templateSelectionPanel) {
		// The same selector serves both paths, so the default is chosen the same way now or later.
		final DefaultTemplateSelector selector = new DefaultTemplateSelector(templateRepository, templateSelectionPanel);
		if (templateRepository.hasFetchedContent()) {
			selector.run();
		} else {
			// Until the repository has content, SetDefaultTemplateOnReplace holds the selector and
			// the repository as a repository listener.
			templateRepository.addRepositoryListener(new SetDefaultTemplateOnReplace(selector, templateRepository));
		}
	}

	/**
	 * Carries the report text and its report type into the editor content unchanged.
	 */
	static EditorContent createEditorContent(ReportData reportData) {
		return new EditorContent(reportData.getReportText(), reportData.getReportType());
	}
}
