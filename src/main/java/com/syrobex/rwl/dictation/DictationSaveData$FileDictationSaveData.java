package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

import java.io.File;

public class DictationSaveData$FileDictationSaveData extends DictationSaveData<File> {

	/**
	 * The audio file or the report may be null, but not both; reviewers must be non-null.
	 */
	DictationSaveData$FileDictationSaveData(final File audioData, final ReportContent reportItem,
			final Optional<ResidentWorkflowReviewers> reviewers) {
		super(audioData, reportItem, reviewers);
	}

	@Override
	public Optional<File> getAudioData() {
		return super.getAudioData();
	}
}
