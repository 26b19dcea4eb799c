/*
 * Holds the rows of the linking table and the outcome of the dialog. Rows are built once: the
 * leading order first, then the candidates already predefined as links to it, then the rest.
 * Predefined rows start unlinked until initPredefinedLinksForLeading links them. The dialog's
 * actions write the cancel flag, and getLinkedOrders gathers the linked rows into a LinkedOrders
 * result.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class OrderLinkingGenericModel implements GenericModel {

    private final ImmutableList<OrderLinkingRow> mRows;
    private final WorklistOrder mLeadingOrder;
    /**
     * Starts true, so only the Link action, which clears the flag, makes the dialog return a
     * result; any other way of closing counts as cancelled.
     */
    private boolean mCancelled = true;

    public OrderLinkingGenericModel(WorklistOrder leadingOrder, Set<WorklistOrder> preSorted,
            ImmutableSet<WorkflowItemId> alreadyPredefinedLinks) {
        mLeadingOrder = leadingOrder;
        // mLeadingOrder must be assigned first, because createOrderLinkingRows reads the field
        // rather than its parameter.
        mRows = createOrderLinkingRows(leadingOrder, alreadyPredefinedLinks, preSorted);
    }

    private ImmutableList<OrderLinkingRow> createOrderLinkingRows(WorklistOrder leadingOrder,
            ImmutableSet<WorkflowItemId> alreadyPredefinedLinks, Set<WorklistOrder> preSorted) {

        Builder<OrderLinkingRow> builder = ImmutableList.builder();

        builder.add(new OrderLinkingRow(this, mLeadingOrder, OrderLinkingRowType.LEADING));

        // partitioningBy keeps both keys even when one side is empty and keeps the candidates'
        // iteration order. With candidates A, B, C and only B predefined, the rows are leading, B,
        // A, C.
        Map<Boolean, List<WorklistOrder>> separated = preSorted.stream()
                .collect(Collectors.partitioningBy(order -> alreadyPredefinedLinks.contains(WorklistOrderUtils.extractWorfklowItemId(order))));

        separated.get(true).stream()
                .forEach(item -> builder.add(new OrderLinkingRow(this, item, OrderLinkingRowType.PREDEFINED_LINK_TO_LEADING)));
        separated.get(false).stream()
                .forEach(item -> builder.add(new OrderLinkingRow(this, item, OrderLinkingRowType.OTHER)));

        return builder.build();
    }

    public void setLinkingCancelledByUser(boolean cancelled) {
        mCancelled = cancelled;
    }

    public boolean wasCancelledByUser() {
        return mCancelled;
    }

    /**
     * One listener is shared by every row and replaces any listener set before.
     */
    public void setListener(OrderLinkingModelListener listener) {
        for (OrderLinkingRow row : mRows) {
            row.setListener(listener);
        }
    }

    private WorklistOrder getLeadingOrder() {
        return mLeadingOrder;
    }

    public ImmutableList<OrderLinkingRow> getRows() {
        return mRows;
    }

    public LinkedOrders<WorklistOrder> getLinkedOrders() {
        ImmutableSet.Builder<WorklistOrder> linkedOrders = ImmutableSet.builder();
        for (OrderLinkingRow row : mRows) {
            // The leading order is left out of the linked set even if it also appears among the
            // candidates, and the set drops duplicate orders.
            if (row.isLinked() && !row.getOrder().equals(getLeadingOrder())) {
                linkedOrders.add(row.getOrder());
            }
        }
        return new LinkedOrders<>(getLeadingOrder(), linkedOrders.build());
    }

    /**
     * Rows in the model are initialized AFTER the Dialog data structure is initialized.
     */
    public void initPredefinedLinksForLeading(ImmutableSet<WorkflowItemId> alreadyPredefinedLinks) {
        if (alreadyPredefinedLinks.isEmpty()) {
            return;
        }
        // Rows are matched by workflow item id. privateLink is used, so the change bypasses
        // setLinked and notifies the row's listener if one is set.
        for (OrderLinkingRow orderLinkingRow : mRows) {
            if (alreadyPredefinedLinks.contains(orderLinkingRow.getWorkflowItemId())) {
                // Prepare it for link immediately after creation of the dialog
                orderLinkingRow.privateLink(true);
            }
        }
    }

}
