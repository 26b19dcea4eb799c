/*
 * Immutable value object for a request to open a workflow item for report review, carrying the
 * item id, the patient name and a closing-tab listener. Equality and hashing use only the id and
 * the patient name. Two events that differ only in their listener therefore compare equal and
 * collapse together in hash-based collections.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class MediatorOpenForReportReviewEvent {

    private final UniversalWorkflowItemId mItemId;
    private final String mPatientName;
    private final OrderClosingTabListener mClosingTabListener;

    public MediatorOpenForReportReviewEvent(UniversalWorkflowItemId itemId, String patientName,
            OrderClosingTabListener closingTabListener) {
        // Only the item id is checked, and a missing id fails at once with NullPointerException.
        // The patient name and the listener are stored unchecked, so callers reading them must
        // handle null.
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
        return "MediatorOpenForReportReviewEvent [mItemId=" + mItemId + ", mPatientName=" + mPatientName + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorOpenForReportReviewEvent)) {
            return false;
        }
        MediatorOpenForReportReviewEvent other = (MediatorOpenForReportReviewEvent) obj;
        return Objects.equals(mItemId, other.mItemId) && Objects.equals(mPatientName, other.mPatientName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId, mPatientName);
    }
}
