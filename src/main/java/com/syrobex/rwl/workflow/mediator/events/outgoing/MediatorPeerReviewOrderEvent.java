/*
 * Immutable event requesting a peer review of a workflow item, carrying its item id, patient name
 * and closing-tab listener. Like the other open-style events, only the id is required. Equality
 * and hash use the id and the patient name, ignoring the listener.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class MediatorPeerReviewOrderEvent {
    private final UniversalWorkflowItemId mItemId;
    private final String mPatientName;
    private final OrderClosingTabListener mClosingTabListener;

    public MediatorPeerReviewOrderEvent(UniversalWorkflowItemId itemId, String patientName,
            OrderClosingTabListener closingTabListener) {
        // Throws NullPointerException at construction when no item id is given. The patient name
        // and the closing-tab listener are kept as passed, including null.
        mItemId = Objects.requireNonNull(itemId);
        mPatientName = patientName;
        mClosingTabListener = closingTabListener;
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    public String getPatientName() {
        return mPatientName;
    }

    public OrderClosingTabListener getClosingTabListener() {
        return mClosingTabListener;
    }

    @Override
    public String toString() {
        return "MediatorPeerReviewOrderEvent [mItemId=" + mItemId + ", mPatientName=" + mPatientName + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorPeerReviewOrderEvent)) {
            return false;
        }
        MediatorPeerReviewOrderEvent other = (MediatorPeerReviewOrderEvent) obj;
        return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId, mPatientName);
    }
}
