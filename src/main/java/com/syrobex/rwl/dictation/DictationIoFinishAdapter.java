/*
 * Lets a listener implement only one of the two ioFinished callbacks; the other stays a no-op.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;

/**
 * A DictationIoFinishListener that ignores both callbacks; subclasses override what they need.
 */
public class DictationIoFinishAdapter implements DictationIoFinishListener {

	@Override
	public void ioFinished() {
	}

	@Override
	public void ioFinished(WorklistDraft draft) {
	}
}
