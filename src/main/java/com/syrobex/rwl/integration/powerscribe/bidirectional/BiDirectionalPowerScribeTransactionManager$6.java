package com.syrobex.rwl.integration.powerscribe.bidirectional;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.PowerScribeDictationStateEnum;
import com.syrobex.rwl.util.WorklistOrderUtils;

/**
 * Transaction for startAddendum: the open report is saved and closed, a new addendum report is
 * created for the order, and the order's dictation is marked as an addendum in progress.
 */
class BiDirectionalPowerScribeTransactionManager$6 extends PowerScribeTransaction.UserCancellablePowerScribeTransaction {
    final UniversalWorkflowItemId val$uwiiToAddendum;
    final BiDirectionalPowerScribeTransactionManager this$0;

    BiDirectionalPowerScribeTransactionManager$6(BiDirectionalPowerScribeTransactionManager manager, String description,
            UniversalWorkflowItemId uwiiToAddendum) {
        super(description);
        this.this$0 = manager;
        this.val$uwiiToAddendum = uwiiToAddendum;
    }

    @Override
    public Void runIt() throws PowerscribeException {
        throwIfAborted();
        this.this$0.createNewPowerscribeReport(this.val$uwiiToAddendum, true);
        this.this$0.mCache.updateDictationState(WorklistOrderUtils.convert(this.val$uwiiToAddendum),
                PowerScribeDictationStateEnum.ADDENDUM_STARTED);
        return null;
    }
}
