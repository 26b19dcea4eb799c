/*
 * A package-private composite WorkflowMediatorListener that WorkflowMediatorExtenderList builds
 * from one listener per extender. It forwards the parked, current and closed order events and
 * put-aside changes to each wrapped listener in order. For confirmClosing, it concatenates what
 * each listener returns.
 */
package com.syrobex.rwl.feature;

import static com.google.common.collect.Lists.newArrayList;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.util.List;

class WorkflowMediatorListenerList implements WorkflowMediatorListener {
    private final List<WorkflowMediatorListener> mListeners;

    public WorkflowMediatorListenerList(List<WorkflowMediatorListener> listeners) {
        // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list do not
        // affect dispatch. It throws NullPointerException if any listener is null.
        mListeners = ImmutableList.copyOf(listeners);
    }

    @Override
    public void flagOrderAsParked(OrderEvent orderEvent) {
        // An exception from one listener ends this loop, as it does in every forwarding method
        // here, so the later listeners miss the event.
        for (WorkflowMediatorListener listener : mListeners) {
            listener.flagOrderAsParked(orderEvent);
        }
    }

    @Override
    public void flagOrderAsCurrent(OrderEvent orderEvent) {
        for (WorkflowMediatorListener listener : mListeners) {
            listener.flagOrderAsCurrent(orderEvent);
        }
    }

    @Override
    public void flagOrderAsClosed(OrderEvent orderEvent) {
        for (WorkflowMediatorListener listener : mListeners) {
            listener.flagOrderAsClosed(orderEvent);
        }
    }

    @Override
    public void putAsideStateChanged(UniversalWorkflowItemId universalId, boolean flagHasPutAsideOrderVisible) {
        for (WorkflowMediatorListener listener : mListeners) {
            listener.putAsideStateChanged(universalId, flagHasPutAsideOrderVisible);
        }
    }

    @Override
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId activeUniversalId,
            ClosingIntention closingIntention) {
        // This returns a mutable ArrayList, whereas PatientRecordPanelExtenderList.confirmClosing
        // returns an ImmutableList. Listeners returning [x], [] and [y, z] give [x, y, z], and a
        // null result from any listener makes addAll throw NullPointerException.
        List<ClosingMetadata> metadata = newArrayList();

        for (WorkflowMediatorListener listener : mListeners) {
            metadata.addAll(listener.confirmClosing(activeUniversalId, closingIntention));
        }

        return metadata;
    }
}
