package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Finishes the order's dictation in the worklist, on the event dispatch thread, after its report
 * was signed in PowerScribe.
 */
class BiDirectionalPowerScribeTransactionManager$16 implements Runnable {
    final UniversalWorkflowItemId val$ivwlWorkflowItemId;
    final boolean val$addendum;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$16(BiDirectionalPowerScribeTransactionManager manager,
            UniversalWorkflowItemId ivwlWorkflowItemId, boolean addendum) {
        this.this$0 = manager;
        this.val$ivwlWorkflowItemId = ivwlWorkflowItemId;
        this.val$addendum = addendum;
    }

    @Override
    public void run() {
        this.this$0.mDictationSystem.saveDictationSpi(this.val$ivwlWorkflowItemId, this.val$addendum);
    }
}
