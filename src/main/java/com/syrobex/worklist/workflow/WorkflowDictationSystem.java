/*
 * A dictation system receives mediator events, is handed its WorkflowDictationControl by setter,
 * and answers lock requests with a DictationLockStatus.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;

public interface WorkflowDictationSystem extends WorkflowMediatorListener {

    void setDictationControl(WorkflowDictationControl control);

    DictationLockStatus acquireDictationLock(UniversalWorkflowItemId workflowItemId);

    DictationSystemEnum getDictationSystemType();
}
