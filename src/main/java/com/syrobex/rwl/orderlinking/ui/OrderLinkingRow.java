/*
 * One table row: an order, its row type and its linked state, with an optional listener that is
 * told whenever that state changes. The leading row starts linked and setLinked cannot change it,
 * while package code can still change any row through privateLink.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;

public class OrderLinkingRow {

    private final WorklistOrder mOrder;
    final OrderLinkingGenericModel outerModel;
    private final WorkflowItemId mWorkflowItemId;
    private final OrderLinkingRowType mRowType;
    private OrderLinkingModelListener mListener;
    private boolean mIsLinked;

    public OrderLinkingRow(OrderLinkingGenericModel genericModel, WorklistOrder order, OrderLinkingRowType rowType) {
        outerModel = genericModel;
        mListener = null;
        mIsLinked = false; // all rows start as NOT linked, except the leading order, which is ALWAYS linked
        mOrder = order;
        mRowType = rowType;
        mIsLinked = mRowType == OrderLinkingRowType.LEADING;
        // The workflow item id is extracted once here and is what initPredefinedLinksForLeading
        // matches against.
        mWorkflowItemId = WorklistOrderUtils.extractWorfklowItemId(mOrder);
    }

    public void setListener(OrderLinkingModelListener listenerToSet) {
        mListener = listenerToSet;
    }

    public WorklistOrder getOrder() {
        return mOrder;
    }

    public WorkflowItemId getWorkflowItemId() {
        return mWorkflowItemId;
    }

    public OrderLinkingRowType getRowType() {
        return mRowType;
    }

    /** It is not allowed to unlink the leading order, so attempts are ignored. */
    public void setLinked(boolean linked) {
        if (mRowType == OrderLinkingRowType.LEADING) {
            return; // the leading order is ALWAYS linked and can't be changed
        }
        privateLink(linked);
    }

    final void privateLink(boolean linked) {
        // Returning on an unchanged value means the listener hears only real changes: selecting
        // all with one of three rows already linked sends two notifications.
        if (linked == mIsLinked) {
            return;
        }
        mIsLinked = linked;
        if (mListener != null) {
            mListener.linkValueChanged(linked);
        }
    }

    public boolean isLinked() {
        return mIsLinked;
    }

    /**
     * Equality and hash code depend only on the order, so two rows for the same order are equal
     * whatever their type or linked state.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mOrder == null) ? 0 : mOrder.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OrderLinkingRow other = (OrderLinkingRow) obj;
        if (mOrder == null) {
            if (other.mOrder != null)
                return false;
        } else if (!mOrder.equals(other.mOrder))
            return false;
        return true;
    }

}
