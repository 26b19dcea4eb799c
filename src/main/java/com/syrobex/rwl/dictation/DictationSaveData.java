/*
 * Carries what a dictation save sends: optional audio, optional report content and optional
 * resident-workflow reviewers, with audio or report required. The file-based factory checks its
 * inputs against what the data service supports. It drops report text or reviewers the server
 * cannot take, treats a missing or empty audio file as no audio, and then builds the file
 * subclass. The byte-array factory wraps raw audio and its format in the bytes subclass, which
 * never carries a report or reviewers.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;

import javax.sound.sampled.AudioFormat;

public class DictationSaveData<T> {

	private final Optional<T> mAudioData;
	private final Optional<ReportContent> mReportContent;
	private final Optional<ResidentWorkflowReviewers> mReviewers;

	/**
	 * Package-private, so instances come from the factories or subclasses; null for both audio and
	 * report throws IllegalArgumentException, and a null reviewers Optional throws
	 * NullPointerException.
	 */
	DictationSaveData(final T audioData, final ReportContent reportContent, final Optional<ResidentWorkflowReviewers> reviewers) {
		Preconditions.checkArgument(audioData != null || reportContent != null,
				"Cannot create a DictationSaveData with no audio data and no report.");
		mAudioData = Optional.<T>fromNullable(audioData);
		mReportContent = Optional.fromNullable(reportContent);
		mReviewers = Preconditions.checkNotNull(reviewers);
	}

	public Optional<T> getAudioData() {
		return mAudioData;
	}

	public Optional<ReportContent> getReportContent() {
		return mReportContent;
	}

	public Optional<ResidentWorkflowReviewers> getReviewers() {
		return mReviewers;
	}

	/**
	 * The filters run before the constructor's check, so they can leave it with nothing: a
	 * zero-length file plus report text on a server without report-text support ends with both
	 * values null and throws IllegalArgumentException.
	 */
	public static FileDictationSaveData createDictationSaveData(final WorklistDataService dataService, final File audioDataFile,
			ReportContent content, final Optional<ResidentWorkflowReviewers> residentWorkflowReviewers) {
		if (content.isEmpty()) {
			content = null;
		}
		if (content != null && !isDictationWithReportTextSupported(dataService)) {
			DebugUtilities
					.printTrace("The server does not support WorkflowServices6 or dictationWithReportTextSupported is false "
							+ "and so will not send report text to Transcriptionists.");
			content = null;
		}
		File audioFile = audioDataFile;
		// A path that is missing, names a directory or is zero bytes long counts as no audio.
		if (!audioFile.isFile() || audioFile.length() == 0) {
			DebugUtilities.printTrace("No audio information is present in this file: " + audioDataFile);
			audioFile = null;
		}
		Optional<ResidentWorkflowReviewers> reviewers = residentWorkflowReviewers;
		// Unsupported reviewers are only dropped, never treated as an error, so the save proceeds
		// without them.
		if (reviewers.isPresent() && !isResidentWorkflowSupported(dataService)) {
			DebugUtilities.printTrace("The server does not support WorkflowServices8 or residentWorkflow is DISABLED and "
					+ "so the selected reviewers will not be sent to the service");
			reviewers = Optional.<ResidentWorkflowReviewers>absent();
		}
		return new FileDictationSaveData(audioFile, content, reviewers);
	}

	@Deprecated
	public static BytesDictationSaveData createDictationSaveData(
			final AudioFormat audioFormat, final byte[] audioData) {
		Preconditions.checkNotNull(audioFormat);
		Preconditions.checkNotNull(audioData);
		return new BytesDictationSaveData(new AudioBytes(audioFormat, audioData));
	}

	/**
	 * True only when the service exposes a WorkflowServices6 instance and the site configuration
	 * enables dictation with report text.
	 */
	public static boolean isDictationWithReportTextSupported(final WorklistDataService dataService) {
		return dataService.getWorkflowServices6() != null && dataService.getSiteConfiguration().isDictationWithReportTextSupported();

	}

	/**
	 * True only when a WorkflowServices8 instance exists and the configured resident workflow type
	 * is anything other than DISABLED.
	 */
	private static boolean isResidentWorkflowSupported(final WorklistDataService dataService) {
		return dataService.getWorkflowServices8() != null
				&& !dataService.getSiteConfiguration().getResidentWorkflowConfiguration().getResidentWorkflowType().equals(
						ResidentWorkflowType.DISABLED);
	}

	public static class FileDictationSaveData extends DictationSaveData<File> {

		FileDictationSaveData(final File audioData, final ReportContent reportItem,
				final Optional<ResidentWorkflowReviewers> reviewers) {
			super(audioData, reportItem, reviewers);
		}

		@Override
		public Optional<File> getAudioData() {
			return super.getAudioData();
		}
	}

	/**
	 * Its report is always null and its reviewers always absent, so only audio bytes travel in
	 * this form.
	 */
	@Deprecated
	public static class BytesDictationSaveData extends DictationSaveData<AudioBytes> {

		BytesDictationSaveData(final AudioBytes audioData) {
			super(audioData, null, Optional.<ResidentWorkflowReviewers>absent());
		}

		@Override
		public Optional<AudioBytes> getAudioData() {
			return super.getAudioData();
		}

	}
}
