/*
 * Declares what a per-item dictation state can do: start dictation synchronously or as an
 * asynchronous addendum request, park, cancel, transfer drafts and finish. It also hands out an
 * optional lock controller and takes a locking error handler. The state tracker stores instances
 * of it, one per workflow item id.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

public interface DictationState {
	void startDictation();

	DictationLockStatus startSynchronousDictation();

	void startAsynchronousAddendumRequest(final DictationLockController.DictationIoFinishListener dictationIoFinishListener);

	void transitionToLongTermParked();

	void cancel();

	void transitionToTransferringDraft();

	void transitionToTransferring();

	void transitionToDone();

	boolean isAddendumStarted();

	void setParked(final boolean parkAddendumDraft);

	void startAddendum();

	void ensureDictationLockControllerExists();

	void setWorklistLockingErrorHandler(WorklistLockingErrorHandler dictationLockingErrorHandler);

	Optional<DictationLockController> getDictationLockController();

	void resumeTransferring(final boolean citrixErrorPreviously, final boolean userRequesting);

	void finishLoadingDraft();
}
