/*
 * Serves a patient order table from its own filtered copy of orders, taking column layout from the
 * given PatientOrderTableStructure and order state from the wrapped PatientOrdersModel.
 * setFilteredOrders replaces the visible rows and fires a data-change event. Row count and row
 * lookups read only that copy, while getUnfilteredWorklistOrders asks the model for every order.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 *  Table model for {@link PatientOrderTable}
 */
public class PatientOrderTableModel extends GenericTableModel<PatientOrdersModel, WorklistOrder> {
    private List<WorklistOrder> mFilteredRows = new ArrayList<>();

    public PatientOrderTableModel(final PatientOrderTableStructure structure,
            final PatientOrdersModel patientOrdersModel, final List<WorklistOrder> filteredOrders) {
        super(patientOrdersModel, structure);
        setFilteredOrders(filteredOrders);
    }

    @Override
    public int getRowCount() {
        return mFilteredRows.size();
    }

    public boolean isEmpty() {
        return mFilteredRows.isEmpty();
    }

    /**
     * A cell is editable only in the RELEVANT_PRIOR column, and only for an order the model
     * reports as neither active nor linked. The active order's prior cell, for one, stays
     * read-only.
     */
    @Override
    public boolean isCellEditable(final int row, final int column) {
        var priorCol = getStructure()
                .getColumnIndex(PatientOrderTableStructure.PatientOrderColumn.RELEVANT_PRIOR) == column;

        OrderId orderId = WorklistOrderUtils.extractOrderId(getRow(row));
        var activeOrder = getModel().isActiveOrder(orderId);
        var linkedOrder = getModel().isLinkedOrder(orderId);

        return priorCol && !activeOrder && !linkedOrder;
    }

    public void setFilteredOrders(final List<WorklistOrder> filteredOrders) {
        // The incoming list is copied, so later edits to the caller's list stay out of the table
        // until the next call.
        mFilteredRows.clear();
        mFilteredRows.addAll(filteredOrders);
        // notify visual component
        fireTableDataChanged();
    }

    @Override
    public WorklistOrder getRow(final int row) {
        return mFilteredRows.get(row);
    }

    @Override
    public List<WorklistOrder> getRows() {
        // This is a live read-only view, so it follows later setFilteredOrders calls.
        return Collections.unmodifiableList(mFilteredRows);
    }

    public RelevantPriorManager getRelevantPriorManager() {
        return getModel().getRelevantPriorManager();
    }

    public Collection<WorklistOrder> getUnfilteredWorklistOrders() {
        return getModel().getAllWorklistOrders();
    }
}
