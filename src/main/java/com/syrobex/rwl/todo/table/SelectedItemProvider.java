package com.syrobex.rwl.todo.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.PrefixLogger;

import java.util.Optional;

class SelectedItemProvider implements TodoTableNextOrderCommand.OrderProvider {

    private final TodoTable mTable;
    private final TodoTableModel<TodoModel> mModel;
    /**
     * View row of the last opened order, used only when the table has no selection; it stays until
     * setLastOpenedOrder finds a new row.
     */
    private Optional<Integer> mLastOpenedOrderIndex = Optional.empty();
    private final PrefixLogger mLogger;


    public SelectedItemProvider(TodoTable table, TodoTableModel<TodoModel> model) {
        mTable = table;
        mModel = model;
        mLogger = PrefixLogger.createWithSimpleName(this);
    }

    @Override
    public WorklistOrder getFirstOrder() {
        EventQueueUtilities.ensureEventDispatcherThread();

        // A last opened index kept from earlier can exceed the current row count after rows are
        // removed (the opened order was sent): the walk then starts at the table's last row.
        int selection = Math.min(findSelection(), mTable.getRowCount() - 1);
        // Reached with no selection and no last opened order, or with an empty table, where a row
        // count of 0 makes the min -1.
        if (selection == -1) {
            return null;
        }

        // The view row is converted to a model row, so sorting or filtering cannot pair a row with
        // the wrong order.
        WorklistOrder order = mModel.getWorklistOrder (mTable.convertRowIndexToModel (selection));
        if (order == null){
            return null;
        }

        return order;
    }

    @Override
    public WorklistOrder nextOrder() {
        if (incrementSelection()) {
            mLogger.printTrace("Reached the end of the table. Returning null WorklistOrder.");
            return null;
        } else {
            return getFirstOrder();
        }
    }

    @Override
    public int getCurrentSelectionIndex() {
        return findSelection();
    }

    @Override
    public int getNumberOfOrders() {
        return mTable.getRowCount();
    }

    @Override
    public void setLastOpenedOrder(WorklistOrder lastOpenOrder) {
        int modelRow = mModel.getRowIndex(lastOpenOrder);
        if (modelRow >= 0) {
            // A negative result means the model row has no row in the current view, and the stored
            // index is left unchanged.
            int viewRow = mTable.convertRowIndexToView(modelRow);
            if (viewRow >= 0) {
                mLogger.printTrace("Found view index " + viewRow + " for order " + lastOpenOrder);
                mLastOpenedOrderIndex = Optional.of(viewRow);
            } else {
                mLogger.printWarning("Was not able to convert model row " + modelRow + " for order "
                        + lastOpenOrder + " to view row index");
            }
        } else {
            mLogger.printWarning("Was not able to find model row for order " + lastOpenOrder);
        }
    }

    /**
     * Returns true once the end is passed. Example: with 5 rows and row 4 selected, index 5 is out
     * of range, so the selection is cleared and true is returned. With nothing selected and no
     * last opened order, -1 becomes 0 and the first row is selected.
     */
    private boolean incrementSelection() {
        int selectedIndex = findSelection();
        selectedIndex++;
        if (selectedIndex >= mTable.getRowCount()) {
            mTable.clearSelection();
            return true;
        }
        mTable.setRowSelectionInterval(selectedIndex, selectedIndex);
        return false;
    }

    private int findSelection() {
        int selectedIndex = mTable.getSelectedRow();
        if (selectedIndex != -1) {
            return selectedIndex;
        }

        if (mLastOpenedOrderIndex.isPresent()) {
            mLogger.printTrace(
                    "No selected order was found. Using the last opened order index of " + mLastOpenedOrderIndex.get());
            return mLastOpenedOrderIndex.get();
        }

        return -1;
    }
}
