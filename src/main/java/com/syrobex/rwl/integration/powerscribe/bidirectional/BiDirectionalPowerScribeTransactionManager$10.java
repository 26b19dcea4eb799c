package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for getPatientId: returns the patient id PowerScribe holds for the report.
 */
class BiDirectionalPowerScribeTransactionManager$10 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final int val$mroId;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$10(BiDirectionalPowerScribeTransactionManager manager, String description, int mroId) {
        super(description);
        this.this$0 = manager;
        this.val$mroId = mroId;
    }

    @Override
    public String runIt() throws PowerscribeException {
        return this.this$0.mPowerScribeCommunicator.getPatientId(this.val$mroId);
    }
}
