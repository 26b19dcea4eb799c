package com.syrobex.rwl.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;

/**
 * Interface giving access to a third party dictation system: opening dictations for orders and
 * querying the state of open dictations.
 */
public interface ThirdPartyDictationInterface {
    DictationSystemEnum getDictationSystemType();

    /**
     * Takes an item id that may cover several linked orders, plus a callback to run on completion.
     */
    void openDictation(UniversalWorkflowItemId universalWorkflowItemId, Runnable onCompletion);

    int getNumberOfOpenDictations();

    boolean isLocked(UniversalWorkflowItemId universalWorkflowItemId);
}
