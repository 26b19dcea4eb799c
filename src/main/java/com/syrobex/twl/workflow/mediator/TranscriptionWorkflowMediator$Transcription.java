package com.syrobex.twl.workflow.mediator;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;

/**
 * One open transcription: its mediator id, the dictation id used to detect duplicates, the
 * listeners created at open, and whether a lock was taken.
 */
final class TranscriptionWorkflowMediator$Transcription {
	final UniversalTranscriptionItemId mId;
	final TranscriptionistItemId mDictationId;
	final ImmutableList<TranscriptionWorkflowListener> mListener;
	final boolean mLocked;

	TranscriptionWorkflowMediator$Transcription(final UniversalTranscriptionItemId id, final TranscriptionistItemId dictationId,
			final ImmutableList<TranscriptionWorkflowListener> listener, final boolean locked) {
		mId = id;
		mDictationId = dictationId;
		mListener = listener;
		mLocked = locked;
	}
}
