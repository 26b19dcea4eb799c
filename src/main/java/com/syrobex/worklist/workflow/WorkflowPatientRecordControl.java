/*
 * Commands sent to a patient-record control for one workflow item: make it current, close,
 * refresh, start closing, and set or clear its put-aside flag.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;

public interface WorkflowPatientRecordControl {
    void makeCurrent(UniversalWorkflowItemId loadedItemId);

    void closeOrder(UniversalWorkflowItemId loadedItemId);

    void refreshOrder(UniversalWorkflowItemId deletedItemId);

    void triggerClosing(ClosingMetadataRequest request);

    void putAside(UniversalWorkflowItemId loadedItemId, boolean isPutAside);
}
