/*
 * Declares the steps of one addendum: starting it, possibly asynchronously with a listener for its
 * IO, loading a draft, and then transferring, parking, finishing or cancelling it.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;

/**
 * Controls one addendum, from its start to its transfer.
 */
public interface AddendumController {

	void startAddendum();

	void startAsynchronousAddendumRequest(DictationIoFinishListener ioFinishListener);

	void finishedLoadingDraft();

	void transitionToTransferring();

	void transitionToTransferringDraft();

	void transitionToDone();

	void transitionToLongTermParked();

	void setParked(boolean parked);

	void cancel();
}
