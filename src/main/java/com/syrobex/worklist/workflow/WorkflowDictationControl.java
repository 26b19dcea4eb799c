/*
 * Calls a dictation control accepts about one workflow item: dictation opened or completed,
 * closing triggered, and open, park and close of an order acknowledged, plus a request for the
 * next order.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;

public interface WorkflowDictationControl {

    void dictationOpened(UniversalWorkflowItemId loadedItemId, OrderClosingTabListener closingTabListener);

    void dictationCompleted(UniversalWorkflowItemId loadedItemId);

    void triggerClosing(ClosingMetadataRequest request);

    void acknowledgeOpenOrder(OrderEvent metadata);

    void acknowledgeParkOrder(OrderEvent request, FlagEventResult result);

    void acknowledgeCloseOrder(OrderEvent request);

    void openNextOrder();
}
