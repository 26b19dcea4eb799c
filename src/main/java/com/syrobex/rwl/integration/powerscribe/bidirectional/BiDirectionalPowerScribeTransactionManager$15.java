package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Asks the dictation system, on the event dispatch thread, whether it is dictating the order and
 * writes the answer into the one-element array.
 */
class BiDirectionalPowerScribeTransactionManager$15 implements Runnable {
    final boolean[] val$isDictating;
    final UniversalWorkflowItemId val$ivwlWorkflowItemId;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$15(BiDirectionalPowerScribeTransactionManager manager, boolean[] isDictating,
            UniversalWorkflowItemId ivwlWorkflowItemId) {
        this.this$0 = manager;
        this.val$isDictating = isDictating;
        this.val$ivwlWorkflowItemId = ivwlWorkflowItemId;
    }

    @Override
    public void run() {
        this.val$isDictating[0] = this.this$0.mDictationSystem.isDictating(this.val$ivwlWorkflowItemId);
    }
}
