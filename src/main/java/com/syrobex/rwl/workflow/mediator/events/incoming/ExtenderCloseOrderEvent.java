/*
 * Immutable close request keyed by item id, with the same shape as DictationCloseOrderEvent but a
 * separate type. The id is required, and equality uses only the id.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class ExtenderCloseOrderEvent {

    private final UniversalWorkflowItemId mItemId;

    public ExtenderCloseOrderEvent(UniversalWorkflowItemId itemId) {
        mItemId = Objects.requireNonNull(itemId);
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    @Override
    public String toString() {
        return "ExtenderCloseOrderEvent [mItemId=" + mItemId + "]";
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check means this never equals a DictationCloseOrderEvent, even for the
        // same item id.
        if (!(obj instanceof ExtenderCloseOrderEvent)) {
            return false;
        }
        ExtenderCloseOrderEvent other = (ExtenderCloseOrderEvent) obj;
        return Objects.equals(mItemId, other.mItemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId);
    }

}
