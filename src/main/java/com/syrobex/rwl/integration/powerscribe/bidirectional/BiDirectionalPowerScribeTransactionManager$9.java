package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for getReportState: returns the report's PowerScribe state, such as "Sign" or "Trans".
 */
class BiDirectionalPowerScribeTransactionManager$9 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final int val$mroId;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$9(BiDirectionalPowerScribeTransactionManager manager, String description, int mroId) {
        super(description);
        this.this$0 = manager;
        this.val$mroId = mroId;
    }

    @Override
    public String runIt() throws PowerscribeException {
        return this.this$0.mPowerScribeCommunicator.getReportState(this.val$mroId);
    }
}
