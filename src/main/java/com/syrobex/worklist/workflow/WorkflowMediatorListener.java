/*
 * Receives order state changes (parked, current, closed), put-aside toggles and requests to
 * confirm closing an item; the dictation and patient-record system interfaces both extend it.
 */
package com.syrobex.worklist.workflow;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

public interface WorkflowMediatorListener {

    /**
     * Shared adapter instance that ignores every event.
     */
    WorkflowMediatorListener NULL_INSTANCE = new WorkflowMediatorAdapter();

    void flagOrderAsParked(OrderEvent event);

    void flagOrderAsCurrent(OrderEvent event);

    void flagOrderAsClosed(OrderEvent event);

    void putAsideStateChanged(UniversalWorkflowItemId id, boolean putAsideFlag);

    List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId loadedItemId, ClosingIntention intention);

    /**
     * Subclasses override only the events they need; the rest do nothing, and confirmClosing gives
     * an empty list.
     */
    public static class WorkflowMediatorAdapter implements WorkflowMediatorListener {

        @Override
        public void flagOrderAsParked(OrderEvent event) {
            // No implementation
        }

        @Override
        public void flagOrderAsCurrent(OrderEvent event) {
            // No implementation
        }

        @Override
        public void flagOrderAsClosed(OrderEvent event) {
            // No implementation
        }

        @Override
        public void putAsideStateChanged(UniversalWorkflowItemId id, boolean putAsideFlag) {
            // No implementation
        }

        @Override
        public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId loadedItemId, ClosingIntention intention) {
            // A fresh ArrayList on each call, so a caller that adds to the result does not affect
            // other callers.
            return Lists.newArrayList();
        }
    }

}
