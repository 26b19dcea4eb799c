/*
 * Requests to view, close or start closing a workflow item, with viewOrder also naming a tab and a
 * listener for returning to it.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;

public interface WorkflowMediatorControl {

    /**
     * Ignores every call and holds no state, so one instance can be shared.
     */
    WorkflowMediatorControl NULL_INSTANCE = new WorkflowMediatorControl() {
        @Override
        public void viewOrder(UniversalWorkflowItemId loadedItemId, String tabName,
                OrderClosingTabListener closingTabListener) {
            // No implementation
        }

        @Override
        public void closeOrder(UniversalWorkflowItemId loadedItemId) {
            // No implementation
        }

        @Override
        public void triggerClosing(ClosingMetadataRequest request) {
            // No implementation
        }
    };

    void viewOrder(UniversalWorkflowItemId loadedItemId, String tabName, OrderClosingTabListener closingTabListener);

    void closeOrder(UniversalWorkflowItemId loadedItemId);

    void triggerClosing(ClosingMetadataRequest request);
}
