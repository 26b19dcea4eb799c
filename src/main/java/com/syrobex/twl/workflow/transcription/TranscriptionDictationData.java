/*
 * Holds the result of a dictation fetch, an optional report and an optional audio buffer, and
 * turns the report into editor content on demand.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.editor.EditorContent;

import java.util.Optional;

class TranscriptionDictationData implements TranscriptionData {

	final Optional<ReportData> mReportData;
	final Optional<AudioBuffer> mAudioBuffer;

	/**
	 * Builds audio-only data, so mReportData is empty and AudioFetchCallback takes the
	 * default-template path.
	 */
	TranscriptionDictationData(AudioBuffer audioBuffer) {
		this(Optional.empty(), Optional.of(audioBuffer));
	}

	private TranscriptionDictationData(Optional<ReportData> reportData, Optional<AudioBuffer> audioBuffer) {
		mReportData = reportData;
		mAudioBuffer = audioBuffer;
	}

	@Override
	public EditorContent getEdiorContent() {
		// Without a report, callers get empty IMS HTML content instead of null.
		if (mReportData.isPresent()) {
			return DictationDataFetcher.createEditorContent(mReportData.get());
		} else {
			return EditorContent.EMPTY_IMS_HTML_CONTENT;
		}
	}
}
