/*
 * Request to open the order with the given item id, with an optional closing-tab listener. The id
 * is checked for null; the listener is not, so getClosingTabListener may return null. equals and
 * hashCode include the listener, but toString prints only the id. Two events that print the same
 * can therefore still be unequal.
 */
package com.syrobex.rwl.workflow.mediator.events.incoming;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Objects;

public class DictationOpenOrderEvent {

    private final UniversalWorkflowItemId mItemId;
    private final OrderClosingTabListener mClosingTabListener;

    public DictationOpenOrderEvent(UniversalWorkflowItemId itemId, OrderClosingTabListener closingTabListener) {
        mItemId = Objects.requireNonNull(itemId);
        // Stored without a null check, unlike the item id.
        mClosingTabListener = closingTabListener;
    }

    public UniversalWorkflowItemId getItemId() {
        return mItemId;
    }

    public OrderClosingTabListener getClosingTabListener() {
        return mClosingTabListener;
    }

    @Override
    public String toString() {
        return "DictationOpenOrderEvent [mItemId=" + mItemId + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DictationOpenOrderEvent)) {
            return false;
        }
        DictationOpenOrderEvent other = (DictationOpenOrderEvent) obj;
        // Objects.equals treats two null listeners as equal, so two events with the same id and no
        // listener compare equal.
        return Objects.equals(mItemId, other.mItemId) && Objects
                .equals(mClosingTabListener, other.mClosingTabListener);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItemId, mClosingTabListener);
    }

}
