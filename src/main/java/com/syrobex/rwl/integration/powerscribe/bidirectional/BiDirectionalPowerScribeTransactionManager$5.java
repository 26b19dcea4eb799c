package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printDebug;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;

/**
 * Transaction for canAddendumBeAddedToCurrentReport: true only when a report is open in PowerScribe
 * and it is signed.
 */
class BiDirectionalPowerScribeTransactionManager$5 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$5(BiDirectionalPowerScribeTransactionManager manager, String description) {
        super(description);
        this.this$0 = manager;
    }

    @Override
    public Boolean runIt() throws PowerscribeException {
        if (!this.this$0.mPowerScribeCommunicator.isReportOpened()) {
            return false;
        }
        int currentReport = this.this$0.mPowerScribeCommunicator.getCurrentReport();
        String state = this.this$0.mPowerScribeCommunicator.getReportState(currentReport);
        printDebug("Report mroId " + currentReport + " is in state " + state);
        return BiDirectionalPowerscribeDictationSystemUtilities.SIGNED.equals(state);
    }
}
