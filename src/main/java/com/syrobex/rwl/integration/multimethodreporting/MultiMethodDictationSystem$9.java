package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dictation.DictationIoFinishAdapter;

/**
 * Resends locking information once dictation IO finishes, with the draft when one was received and
 * an absent draft otherwise.
 */
class MultiMethodDictationSystem$9 extends DictationIoFinishAdapter
{
    final MultiMethodDictationSystem dictationSystem;
    final UniversalWorkflowItemId universalItemId;
    final WorklistOrder order;
    /**
     * May be absent when no controller was available to the caller.
     */
    final Optional dictationController;
    
    MultiMethodDictationSystem$9(MultiMethodDictationSystem dictationSystem, UniversalWorkflowItemId universalItemId, WorklistOrder order, Optional dictationController)
    {
        super();
        this.dictationSystem = dictationSystem;
        this.universalItemId = universalItemId;
        this.order = order;
        this.dictationController = dictationController;
    }
    
    @Override
    public void ioFinished()
    {
        // The finish arrived without a draft, so an absent draft is sent.
        dictationSystem.sendLockingInformation(universalItemId, Optional.absent(), order, dictationController);
    }
    
    @Override
    public void ioFinished(WorklistDraft draft)
    {
        dictationSystem.sendLockingInformation(universalItemId, Optional.of(draft), order, dictationController);
    }
}
