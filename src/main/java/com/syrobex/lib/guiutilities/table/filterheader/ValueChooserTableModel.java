/*
 * Holds one ValueRow per possible value, in the map's iteration order, and exposes the rows as
 * three columns: selection flag, value label and description. Selection changes go through
 * setSelected, which in mutually exclusive mode clears every other row before selecting one, and
 * through setAllSelected. Both fire table events so the table and its header renderer repaint.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import StringUtilities.StringCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;

class ValueChooserTableModel<T> extends AbstractTableModel {
    static final int CHECKBOX_COLUMN = 0;
    static final int VALUE_LABEL_COLUMN = 1;
    static final int VALUE_DESCRIPTION_COLUMN = 2;

   private List<ValueRow<T>> mValueRows = new ArrayList<>();

   /**
    * Column 0 has an empty header because its header renderer draws the control; each other name
    * has one space added on each side.
    */
   private static final String[] COLUMN_NAMES = {
        "",
        " " + FilterHeaderLocalization.getString("ValueChooser.Value.Filter.Column.Name") + " ",
        " " + FilterHeaderLocalization.getString("ValueChooser.Description.Filter.Column.Name") + " "
   };

    private final boolean mMutuallyExclusiveSelection;
    private final int mFireListenerDelayInMs;
    /**
     * True when any row has a non-blank description; decides whether the table shows the
     * description column.
     */
    private boolean mDescriptionExists;

    public ValueChooserTableModel(Map<T, ValueDescriptionLabel> possibleSelections,
                                  Collection<T> selected, boolean mutuallyExclusiveSelection, int fireListenerDelayInMs) {
        mMutuallyExclusiveSelection = mutuallyExclusiveSelection;
        mDescriptionExists = false;
        mFireListenerDelayInMs = fireListenerDelayInMs;
        for (java.util.Map.Entry<T, ValueDescriptionLabel> entry : possibleSelections.entrySet()) {
            // A value counts as initially selected when the given collection contains it; values
            // in that collection that are missing from the map are ignored.
            mValueRows.add(new ValueRow<>(entry.getKey(), entry.getValue(), selected.contains(entry.getKey())));
            if (!StringCheck.isStringBlank(entry.getValue().getDescriptionLabel())) {
                mDescriptionExists = true;
            }
        }
    }

    public int getFireListenerDelayInMs() {
        return mFireListenerDelayInMs;
    }

    public boolean isDescriptionColumnRequired() {
        return mDescriptionExists;
    }

    public boolean isMutuallyExclusiveSelection() {
        return mMutuallyExclusiveSelection;
    }

    public void toggleSelection(int rowIndex) {
        ValueRow<T> row = getRow(rowIndex);
        if (row == null) {
            return;
        }
        // In exclusive mode, toggling the selected row leaves nothing selected, and toggling an
        // unselected row selects only that row.
        setSelected(!row.isSelected(), rowIndex);
        // setSelected reports only this row, so the full data-changed event also repaints rows it
        // cleared in exclusive mode.
        fireTableDataChanged();
    }

    private ValueRow<T> getRow(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < mValueRows.size()) {
            return mValueRows.get(rowIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns a new list in row order on each call; it is empty when nothing is selected.
     */
    public List<T> getSelectedValues() {
        List<T> selectedValues = new ArrayList<>();
        for (ValueRow<T> row : mValueRows) {
            if (row.isSelected()) {
                selectedValues.add(row.getValue());
            }
        }
        return selectedValues;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public int getRowCount() {
        return mValueRows.size();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case CHECKBOX_COLUMN:
                return JCheckBox.class;
            default:
                return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (!(columnIndex == CHECKBOX_COLUMN)) {
            return;
        }
        setSelected((Boolean) value, rowIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row index outside 0 to getRowCount()-1 makes the list access throw, unlike
        // toggleSelection, which ignores it.
        ValueRow<T> row = mValueRows.get(rowIndex);
        switch (columnIndex) {
            case CHECKBOX_COLUMN:
                return row.isSelected();
            case VALUE_LABEL_COLUMN:
                return row.getValueLabel();
            case VALUE_DESCRIPTION_COLUMN:
                return row.getDescription();
            default:
                throw new IllegalArgumentException("Unknown column " + columnIndex);
        }
    }

    final void setSelected(boolean selected, int rowIndex) {
        // Example in exclusive mode: row A is selected and rows B and C are not; setSelected(true,
        // 1) clears A, then selects B. Deselecting touches only the given row.
        if (selected && mMutuallyExclusiveSelection) {
            for (ValueRow<T> row : mValueRows) {
                row.setSelected(false);
            }
        }
        mValueRows.get(rowIndex).setSelected(selected);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMN_NAMES[columnIndex];
    }

    public void setAllSelected(boolean select) {
        // Selecting all is refused in exclusive mode; clearing all is allowed, and that is the
        // only call the table header makes in that mode.
        if (select && mMutuallyExclusiveSelection) {
            throw new IllegalStateException("Cannot select multiple elements because they are mutually exclusive");
        }
        for (ValueRow<T> row : mValueRows) {
            row.setSelected(select);
        }
        fireTableDataChanged();
    }

    /**
     * An empty model returns true.
     */
    public boolean allSelected() {
        for (ValueRow<T> row : mValueRows) {
            if (!row.isSelected()) {
                return false;
            }
        }
        return true;
    }
}
