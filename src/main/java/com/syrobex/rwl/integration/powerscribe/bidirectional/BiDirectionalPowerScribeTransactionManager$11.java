package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for toggleVisibility: a visible PowerScribe window is hidden, any other is shown.
 * COM reports visible as a non-zero value.
 */
class BiDirectionalPowerScribeTransactionManager$11 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$11(BiDirectionalPowerScribeTransactionManager manager, String description) {
        super(description);
        this.this$0 = manager;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        if (this.this$0.mPowerScribeCommunicator.getIsVisible() != 0) {
            this.this$0.hide();
        } else {
            this.this$0.show();
        }
        return null;
    }
}
