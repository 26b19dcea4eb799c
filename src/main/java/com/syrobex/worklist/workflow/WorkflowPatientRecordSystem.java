/*
 * A patient-record system receives mediator events, is given its WorkflowPatientRecordControl by
 * setter, shows or hides loading and parking progress panels, and refreshes an order.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface WorkflowPatientRecordSystem extends WorkflowMediatorListener {

    void setWorkflowPatientRecordControl(WorkflowPatientRecordControl entryControl);

    void showLoadingProgressPanel(String loadingPriorsText);

    void showParkingProgressPanel(String parkingOrderText);

    void hideProgressPanel();

    void refreshOrder(UniversalWorkflowItemId deletedItemId);
}
