/*
 * Binds the generic local-state tracker to transcriptionist item ids and LocalTranscriptionState
 * values, so that it can be used wherever a LocalTranscriptionStateTracker is expected.
 */
package com.syrobex.twl.localstate;

import TimeUtilities.TimeProvider;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.localstate.DefaultLocalStateTracker;

public class DefaultLocalTranscriptionStateTracker extends
		DefaultLocalStateTracker<TranscriptionistItemId, LocalTranscriptionState> implements
		LocalTranscriptionStateTracker {

	public DefaultLocalTranscriptionStateTracker(int maxCount, TimeProvider timeProvider,
			ImmutableList<LocalTranscriptionState> maxAbsentStates) {
		// The count limit, time source and state list are passed to the generic tracker unchanged.
		super(maxCount, timeProvider, maxAbsentStates);
	}

}
