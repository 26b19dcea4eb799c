/*
 * Immutable refresh event for a workflow item, holding only its required id. It has the same shape
 * as the plain refresh event but is a separate class. Because equals accepts only instances of
 * this class, it never equals a MediatorRefreshOrderEvent with the same id.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorRefreshOrderEventFromViewer {
    private final UniversalWorkflowItemId mItemId;

    public MediatorRefreshOrderEventFromViewer(UniversalWorkflowItemId itemId) {
        // A null id throws NullPointerException, so equals and hashCode always work on a present
        // id.
        mItemId = Objects.requireNonNull(itemId);
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    @Override
    public String toString() {
        return "MediatorRefreshOrderEventFromViewer [mItemId=" + mItemId + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorRefreshOrderEventFromViewer)) {
            return false;
        }

        MediatorRefreshOrderEventFromViewer other = (MediatorRefreshOrderEventFromViewer) obj;
        return Objects.equals(mItemId, other.mItemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId);
    }
}
