/*
 * Receives each new lock state, and the end of the lock manager's IO with or without a draft.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.rwl.dictation.DictationLockManager.LockState;

/**
 * Told by a DictationLockManager of each lock state change and of the end of its IO, with the
 * draft the server held for the order when there was one.
 */
interface DictationLockListener {

	void stateChanged(LockState newState);

	void ioFinished(WorklistDraft draft);

	void ioFinished();
}
