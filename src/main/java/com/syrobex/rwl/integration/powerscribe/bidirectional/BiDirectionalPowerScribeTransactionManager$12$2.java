package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction run by the close command's save(). It is not user-cancellable and only delegates to
 * signTransaction.
 */
class BiDirectionalPowerScribeTransactionManager$12$2 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeTransactionManager$12 this$0;

    BiDirectionalPowerScribeTransactionManager$12$2(
            com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerScribeTransactionManager$12 closeCommand,
            String description) {
        super(description);
        this.this$0 = closeCommand;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        this.this$0.signTransaction();
        return null;
    }
}
