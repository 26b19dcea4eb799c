/*
 * Wraps another Locker and keeps a local state tracker in step with each lock operation on an
 * item. acquireLock first requires that the item has no local state, then locks through the
 * wrapped Locker, and only then marks the item TRANSCRIBING. done moves TRANSCRIBING to DONE.
 * cancelLock clears TRANSCRIBING back to no state. An item that is DONE ignores cancellation, and
 * any other unexpected state fails checkState.
 */
package com.syrobex.twl.localstate;

import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.twl.localstate.LocalTranscriptionState.DONE;
import static com.syrobex.twl.localstate.LocalTranscriptionState.TRANSCRIBING;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.twl.workflow.mediator.Locker;

public class TranscriptionStateLocker implements Locker {

	private final LocalTranscriptionStateTracker mTracker;
	private final Locker mLocker;

	public TranscriptionStateLocker(LocalTranscriptionStateTracker tracker, Locker proxy) {
		mTracker = tracker;
		mLocker = proxy;
	}

	@Override
	public void cancelLock(TranscriptionistItemId item) {
		// A finished item stays DONE. Cancelling after done returns without touching the tracker
		// or the wrapped Locker.
		if (DONE.equals(mTracker.getLocalState(item))) {
			return;
		}
		checkState(TRANSCRIBING.equals(mTracker.getLocalState(item)));
		// The local state is cleared before the wrapped cancel runs. If that call throws, the item
		// is still free locally.
		mTracker.setLocalState(item, null);
		mLocker.cancelLock(item);
	}

	@Override
	public void acquireLock(TranscriptionistWorklistItem item) throws ServiceException {
		checkWeCanClaimOwnershipOfLocalState(mTracker, item);
		// If the wrapped lock throws ServiceException, the next line does not run. The state stays
		// null, so the item can be opened again.
		mLocker.acquireLock(item);
		mTracker.setLocalState(item.getDictationId(), TRANSCRIBING);
	}

	@Override
	public void done(TranscriptionistItemId item) {
		// A call to done without an earlier successful acquireLock fails here, before any state
		// changes.
		checkState(TRANSCRIBING.equals(mTracker.getLocalState(item)));
		mTracker.setLocalState(item, DONE);
		mLocker.done(item);
	}

	private static void checkWeCanClaimOwnershipOfLocalState(LocalTranscriptionStateTracker tracker,
			TranscriptionistWorklistItem item) throws IllegalStateException {
		// Only an absent state lets the item be claimed. Every non-null state ends in an
		// IllegalStateException: DONE and TRANSCRIBING each get their own message, and any other
		// state gets a generic one.
		LocalTranscriptionState state = tracker.getLocalState(item.getDictationId());
		if (null == state) {
			return;
		}
		ImmutableList<LocalTranscriptionState> localStatesNotOkToOpenTranscriptionist = ImmutableList.of(DONE);
		ImmutableList<LocalTranscriptionState> localStatesNeverToObtain = ImmutableList.of(TRANSCRIBING);

		if (localStatesNotOkToOpenTranscriptionist.contains(state)) {
			throw new IllegalStateException(
					"Failure to check the status of the local state before opening (with intent to lock) a transcription. "
							+ "Local state is: " + state);
		}

		if (localStatesNeverToObtain.contains(state)) {
			throw new IllegalStateException(
					"Can't open a new transcription because the local state is unexpected. Item: " + item + " local state: " + state);
		}

		throw new IllegalStateException("Unknown local state: " + state);
	}
}
