/*
 * Immutable event asking for a workflow item to be viewed, carrying its item id, patient name and
 * closing-tab listener. Equality and hash use the id and the patient name, ignoring the listener.
 * Two view requests for the same item and name therefore count as duplicates regardless of which
 * listener each carries.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class MediatorViewOrderEvent {

    private final UniversalWorkflowItemId mItemId;
    private final OrderClosingTabListener mClosingTabListener;
    private final String mPatientName;

    public MediatorViewOrderEvent(UniversalWorkflowItemId itemId, String patientName,
            OrderClosingTabListener closingTabListener) {
        // Only the item id is null-checked, throwing NullPointerException when absent. The
        // listener and the patient name are stored as passed, so either may be null.
        mItemId = Objects.requireNonNull(itemId);
        mClosingTabListener = closingTabListener;
        mPatientName = patientName;
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    public OrderClosingTabListener getClosingTabListener() {
        return mClosingTabListener;
    }

    public String getPatientName() {
        return mPatientName;
    }

    @Override
    public String toString() {
        return "MediatorViewOrderEvent [mItemId=" + mItemId + "mPatientName=" + mPatientName + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorViewOrderEvent)) {
            return false;
        }
        MediatorViewOrderEvent other = (MediatorViewOrderEvent) obj;
        return Objects.equals(mItemId, other.mItemId)  && Objects.equals(mPatientName, other.mPatientName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId, mPatientName);
    }
}
