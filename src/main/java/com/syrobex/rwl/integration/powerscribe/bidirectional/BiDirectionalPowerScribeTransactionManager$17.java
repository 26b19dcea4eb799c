package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;

/**
 * Looks the order up in the dictation system, on the event dispatch thread, and writes the
 * result into the one-element array.
 */
class BiDirectionalPowerScribeTransactionManager$17 implements Runnable {
    final UniversalWorkflowItemId[] val$universalItemIds;
    final WorkflowItemId val$workflowItemId;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$17(BiDirectionalPowerScribeTransactionManager manager,
            UniversalWorkflowItemId[] universalItemIds, WorkflowItemId workflowItemId) {
        this.this$0 = manager;
        this.val$universalItemIds = universalItemIds;
        this.val$workflowItemId = workflowItemId;
    }

    @Override
    public void run() {
        this.val$universalItemIds[0] = this.this$0.mDictationSystem.lookupSpi(this.val$workflowItemId);
    }
}
