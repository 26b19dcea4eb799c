package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for logging out when the dictation system closes.
 */
class BiDirectionalPowerScribeTransactionManager$2 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$2(BiDirectionalPowerScribeTransactionManager manager, String description) {
        super(description);
        this.this$0 = manager;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        this.this$0.mPowerScribeCommunicator.logoff();
        return null;
    }
}
