/*
 * Swing-style table model whose rows are WorklistOrder objects kept in a private list. Replace and
 * add methods change that list and then fire the matching change event so views update. The parent
 * is built with null and the table structure, cells are never editable, and subclasses only get an
 * unmodifiable view through getRows.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoTableModel<P extends GenericModel> extends GenericTableModel<P, WorklistOrder> implements TodoModel {
    private final List<WorklistOrder> mRows;

    public TodoTableModel(GenericTableStructure<P, WorklistOrder> tableStructure) {
        super(null, tableStructure);
        mRows = new ArrayList<>();
    }

    /**
     * Returns null for an index outside the list, whereas getRow lets ArrayList.get throw.
     */
    public WorklistOrder getWorklistOrder(int rowIndex) {
        WorklistOrder order = null;
        if (rowIndex >= 0 && rowIndex < mRows.size()) {
            order = mRows.get(rowIndex);
        }
        return order;
    }

    @Override
    public WorklistOrder getRow(int rowIndex) {
        return mRows.get(rowIndex);
    }

    /**
     * Linear scan that matches on accession number rather than object identity. It returns the
     * first match's index, or -1 if none match.
     */
    public int getRowIndex(WorklistOrder order) {
        int count = 0;
        for (WorklistOrder otherOrder : mRows) {
            if (otherOrder.getAccessionNumber().equals(order.getAccessionNumber())) {
                return count;
            }
            count++;
        }
        return -1;
    }

    /**
     * Replace all the current orders with a new list.
     *
     * @param orders the orders to be added.
     */
    public void replaceOrders(List<WorklistOrder> orders) {
        mRows.clear();
        // A null list goes through addOrdersPrivate as a no-op, so replaceOrders(null) simply
        // empties the table.
        addOrdersPrivate(orders);
        fireTableDataChanged();
    }

    /**
     * Add more orders to the table
     *
     * @param orders the orders to be added.
     */
    public void addOrders(List<WorklistOrder> orders) {
        if (orders == null) {
            return;
        }
        // The first index is the size before adding. For example, with 3 rows and 2 new orders,
        // rows 3 to 4 are reported as inserted.
        fireTableRowsInserted(addOrdersPrivate(orders), mRows.size() - 1);
    }

    private int addOrdersPrivate(List<WorklistOrder> orders) {
        if (orders == null) {
            return 0;
        }
        int firstRow = mRows.size();
        mRows.addAll(orders);
        return firstRow;
    }

    /**
     * Add a single order to the table
     *
     * @param order the order to be added.
     */
    public void addOrder(WorklistOrder order) {
        mRows.add(order);
        fireTableRowsInserted(mRows.size() - 1, mRows.size() - 1);

    }

    @Override
    public int getRowCount() {
        return mRows.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    protected List<WorklistOrder> getRows() {
        // Read-only view, so subclasses cannot change rows without firing events.
        return Collections.unmodifiableList(mRows);
    }
}
