/*
 * Immutable request to close the order with the given item id. The id is required, and equality
 * and hash use only the id. Two separately built instances for the same item therefore compare
 * equal.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class DictationCloseOrderEvent {

    private final UniversalWorkflowItemId mItemId;

    public DictationCloseOrderEvent(UniversalWorkflowItemId itemId) {
        mItemId = Objects.requireNonNull(itemId);
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    @Override
    public String toString() {
        return "DictationCloseOrderEvent [mItemId=" + mItemId + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DictationCloseOrderEvent)) {
            return false;
        }
        DictationCloseOrderEvent other = (DictationCloseOrderEvent) obj;
        return Objects.equals(mItemId, other.mItemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId);
    }

}
