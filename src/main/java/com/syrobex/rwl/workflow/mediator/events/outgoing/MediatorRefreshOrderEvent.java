/*
 * Immutable event asking for a workflow item to be refreshed, carrying only its item id. Two
 * events are equal exactly when their ids are equal, and the hash derives from the id alone.
 * Repeated refresh requests for the same item therefore collapse in hash-based collections.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorRefreshOrderEvent {
    private final UniversalWorkflowItemId mItemId;

    public MediatorRefreshOrderEvent(UniversalWorkflowItemId itemId) {
        // A null id throws NullPointerException, so getItemId never returns null.
        mItemId = Objects.requireNonNull(itemId);
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    @Override
    public String toString() {
        return "MediatorRefreshOrderEvent [mItemId=" + mItemId + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorRefreshOrderEvent)) {
            return false;
        }

        MediatorRefreshOrderEvent other = (MediatorRefreshOrderEvent) obj;
        return Objects.equals(mItemId, other.mItemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId);
    }
}
