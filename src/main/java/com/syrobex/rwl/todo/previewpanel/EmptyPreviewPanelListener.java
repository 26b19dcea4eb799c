/*
 * Implements PreviewPanelListener with three callbacks that ignore their arguments and do nothing.
 * It backs PreviewPanelListener.NULL_PREVIEWPANEL_LISTENER, for panels with no caller to notify.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.List;
import java.util.Optional;

final class EmptyPreviewPanelListener implements PreviewPanelListener {
    @Override public void listOfWorklistOrdersUpdated(List<WorklistOrder> allWorklistOrders,
            Optional<WorklistOrder> selectedWorklistOrder) {
        // Do nothing
    }

    @Override public void patientOrderSelected(WorklistOrder worklistOrder) {
        // Do nothing
    }

    @Override public void patientOrderFetchFailed() {
        // Do nothing
    }
}
