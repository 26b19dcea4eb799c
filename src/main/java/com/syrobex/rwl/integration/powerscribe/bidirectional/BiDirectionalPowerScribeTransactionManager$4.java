package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for openDictationHook: PowerScribe is brought to the order's report, and its window
 * is shown when the preference asks for it always.
 */
class BiDirectionalPowerScribeTransactionManager$4 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final UniversalWorkflowItemId val$uwiiToOpen;
    final boolean val$alwaysShowPowerScribe;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$4(BiDirectionalPowerScribeTransactionManager manager, String description,
            UniversalWorkflowItemId uwiiToOpen, boolean alwaysShowPowerScribe) {
        super(description);
        this.this$0 = manager;
        this.val$uwiiToOpen = uwiiToOpen;
        this.val$alwaysShowPowerScribe = alwaysShowPowerScribe;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        this.this$0.openOrEdit(this.val$uwiiToOpen);
        if (this.val$alwaysShowPowerScribe) {
            this.this$0.show();
        }
        return null;
    }
}
