package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

/**
 * Audio-only save data: the report and the reviewers are always absent.
 */
@Deprecated
public class DictationSaveData$BytesDictationSaveData extends DictationSaveData<AudioBytes> {

	/**
	 * No report is passed, so a null audioData makes the base constructor throw.
	 */
	DictationSaveData$BytesDictationSaveData(final AudioBytes audioData) {
		super(audioData, null, Optional.<ResidentWorkflowReviewers>absent());
	}

	@Override
	public Optional<AudioBytes> getAudioData() {
		return super.getAudioData();
	}

}
