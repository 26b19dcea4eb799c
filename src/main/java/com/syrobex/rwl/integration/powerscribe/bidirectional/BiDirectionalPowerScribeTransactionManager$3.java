package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.worklist.workflow.OrderEvent;

/**
 * Transaction for parking an order. When the report open in PowerScribe belongs to the parked
 * accession, it is saved as a draft and closed; a report of another order is left alone.
 */
class BiDirectionalPowerScribeTransactionManager$3 extends PowerScribeTransaction.NotUserCancellablePowerScribeTransaction {
    final OrderEvent val$orderEvent;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$3(BiDirectionalPowerScribeTransactionManager manager, String description,
            OrderEvent orderEvent) {
        super(description);
        this.this$0 = manager;
        this.val$orderEvent = orderEvent;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        String accessionNumber = this.val$orderEvent.getLoadedItemId().getAccessionNumber();
        int currentReport = this.this$0.mPowerScribeCommunicator.getCurrentReport();
        if (this.this$0.mPowerScribeCommunicator.getReportsByAccession(accessionNumber).contains(currentReport)) {
            this.this$0.saveAndCloseCurrentReport("parking accession " + accessionNumber);
        } else {
            printTrace("The report open in PowerScribe (mroId " + currentReport + ") is not for parked accession "
                    + accessionNumber + "; leaving it open.");
        }
        return null;
    }
}
