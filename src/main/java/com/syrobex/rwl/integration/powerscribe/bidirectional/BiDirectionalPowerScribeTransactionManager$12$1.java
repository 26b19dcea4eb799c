package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction run by the close command's discard(). It is not user-cancellable and only delegates to
 * discardTransaction.
 */
class BiDirectionalPowerScribeTransactionManager$12$1 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeTransactionManager$12 this$0;

    BiDirectionalPowerScribeTransactionManager$12$1(
            com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeTransactionManager$12 closeCommand,
            String description) {
        super(description);
        this.this$0 = closeCommand;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        this.this$0.discardTransaction();
        return null;
    }
}
