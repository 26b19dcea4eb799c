package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for closeHook: the order's dictation and the baselines of all its PowerScribe
 * reports are dropped from the cache.
 */
class BiDirectionalPowerScribeTransactionManager$7 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final String val$accessionNumber;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$7(BiDirectionalPowerScribeTransactionManager manager, String description,
            String accessionNumber) {
        super(description);
        this.this$0 = manager;
        this.val$accessionNumber = accessionNumber;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        this.this$0.mCache.closeDictation(this.val$accessionNumber,
                this.this$0.mPowerScribeCommunicator.getReportsByAccession(this.val$accessionNumber));
        return null;
    }
}
