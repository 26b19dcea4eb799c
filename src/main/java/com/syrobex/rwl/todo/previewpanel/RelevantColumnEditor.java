/*
 * Serves as the cell editor of the relevance column. getTableCellEditorComponent records the table
 * and the model row's order, then returns a shared checkbox. A click on that checkbox cancels the
 * edit, so no value is written back, and asks the table to fire the toggle for the recorded order.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * Edits the relevance column with a checkbox. A click ends the edit without writing a value and
 * tells the table's listener, which toggles the order's relevance.
 */
class RelevantColumnEditor extends AbstractCellEditor implements TableCellEditor {

    private final RelevantCheckBox mCheckBox = new RelevantCheckBox();
    /**
     * These fields are set on each edit start and stay null until the first one.
     */
    private PatientOrderTable mTable;
    private WorklistOrder mOrder;

    RelevantColumnEditor() {
        mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        mCheckBox.addActionListener(event -> {
            // Cancelling first ends the edit before the listener changes the relevance, and the
            // checkbox's new state is discarded.
            cancelCellEditing();
            // This guard covers a click that arrives before any edit has started.
            if (mTable != null && mOrder != null) {
                mTable.fireRelevantCheckboxToggled(mOrder);
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The table must be a PatientOrderTable; any other table throws ClassCastException.
        mTable = (PatientOrderTable) table;
        // The view row is converted to the model row, so a sorted or filtered view still picks the
        // right order.
        mOrder = mTable.getModel().getRow(table.convertRowIndexToModel(row));
        // Any value other than TRUE, null included, shows unchecked.
        mCheckBox.setSelected(Boolean.TRUE.equals(value));
        mCheckBox.setCellHighlighted(isSelected);
        return mCheckBox;
    }

    @Override
    public Object getCellEditorValue() {
        return mCheckBox.isSelected();
    }
}
