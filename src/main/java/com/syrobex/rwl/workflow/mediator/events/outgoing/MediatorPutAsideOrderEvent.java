/*
 * Event marking a workflow item as put aside or taken back, identified by its required item id and
 * a boolean state. Equality and hash cover both values, so the same item in opposite states gives
 * unequal events.
 */
package com.syrobex.rwl.workflow.mediator.events.outgoing;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class MediatorPutAsideOrderEvent {

    private final UniversalWorkflowItemId mItemId;
    /**
     * Not final, unlike the id, but no method here changes it after construction.
     */
    private boolean mIsAside;

    public MediatorPutAsideOrderEvent(UniversalWorkflowItemId itemId, boolean isAside) {
        mItemId = Objects.requireNonNull(itemId);
        mIsAside = isAside;
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    public boolean getIsAside() {
        return mIsAside;
    }

    @Override
    public String toString() {
        return "MediatorPutAsideOrderEvent [mItemId=" + mItemId + ", mIsAside=" + mIsAside + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MediatorPutAsideOrderEvent)) {
            return false;
        }
        MediatorPutAsideOrderEvent other = (MediatorPutAsideOrderEvent) obj;
        return Objects.equals(mItemId, other.mItemId)  && Objects.equals(mIsAside, other.mIsAside);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId, mIsAside);
    }
}
