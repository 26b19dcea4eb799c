/*
 * Receives each new addendum state, and the end of IO with or without the draft that was found.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.rwl.dictation.AddendumStateManager.AddendumState;

/**
 * Told by an AddendumStateManager of each state change and of the end of its IO.
 */
interface AddendumStateListener {

	void stateChanged(AddendumState addendumState);

	void ioFinished();

	void ioFinished(WorklistDraft draft);
}
