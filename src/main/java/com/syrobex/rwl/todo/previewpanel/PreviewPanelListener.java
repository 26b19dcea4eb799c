/*
 * Declares three callbacks that a preview panel passes to its order table and query listeners.
 * They report a reloaded order list with its optional selection, a selected order and a failed
 * fetch; NULL_PREVIEWPANEL_LISTENER ignores all three.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.List;
import java.util.Optional;

public interface PreviewPanelListener {
    PreviewPanelListener NULL_PREVIEWPANEL_LISTENER = new EmptyPreviewPanelListener();

    void listOfWorklistOrdersUpdated(List<WorklistOrder> allWorklistOrders, Optional<WorklistOrder> selectedWorklistOrder);

    void patientOrderSelected(WorklistOrder worklistOrder);

    void patientOrderFetchFailed();
}
