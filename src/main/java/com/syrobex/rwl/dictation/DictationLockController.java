/*
 * Declares the lifecycle of one order's dictation lock. It covers queries on the lock's state, a
 * synchronous or an asynchronous start, and transitions to transferring, parking, done or
 * cancelled. It also gives access to the last error and to any draft. The nested listener is the
 * same type that addendum requests use to report the end of their IO.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.worklist.workflow.DictationLockStatus;

/**
 * Controls the dictation lock of one order, from the lock request to the transfer of the
 * dictation.
 */
public interface DictationLockController {

	boolean isStarted();

	/**
	 * The listener told once the lock request has finished its IO. It can be set only once.
	 */
	void setIoFinishedListener(DictationIoFinishListener ioFinishedListener);

	boolean isDictating();

	boolean hasLockingAttemptFailed();

	boolean isLocked();

	DictationLockStatus startSynchronousDictation();

	void startDictation();

	void transitionToTransferring();

	void transitionToTransferringDraft();

	void cancel();

	void transitionToDone();

	LastError getLastError();

	void setParked(boolean parked);

	void transitionToLongTermParked();

	WorklistDraft getDraft();

	void resumedDraft();

	/**
	 * Told when a lock or addendum request has finished its IO, with the draft the server held
	 * for the order when there was one.
	 */
	interface DictationIoFinishListener {
		void ioFinished();

		void ioFinished(WorklistDraft draft);
	}
}
