/*
 * Looks up each item's local transcription state in a tracker given at construction, keyed by the
 * item's dictation id, and returns it as the item's comparable value.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;

public final class LocalStateExtractor implements TranscriptionistWorklistItemComparableExtractor {

	private final LocalTranscriptionStateTracker mTracker;

	public LocalStateExtractor(final LocalTranscriptionStateTracker aTracker) {
		mTracker = aTracker;
	}

	@Override
	public Comparable<?> extractValue(final TranscriptionistWorklistItem anItem) {
		return mTracker.getLocalState(anItem.getDictationId());
	}

}
