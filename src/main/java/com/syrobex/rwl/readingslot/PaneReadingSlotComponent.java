/*
 * Shows a single reading slot table in a scroll pane. Selection and disposal are passed to the
 * table, while the change listener and occupation status calls do nothing.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;
import com.syrobex.rwl.readingslot.table.ReadingSlotTableComponent;

import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class PaneReadingSlotComponent implements ReadingSlotComponent {
    private final ReadingSlotTableComponent mTable;
    private final JScrollPane mScrollPane;

    PaneReadingSlotComponent(ReadingSlotTableComponent table) {
        mTable = Objects.requireNonNull(table);
        mScrollPane = ReadingSlotComponentUtils.createSrollPane(table);
    }

    @Override
    public JComponent getComponent() {
        return mScrollPane;
    }

    @Override
    public void dispose() {
        // Detaches the table's listeners. The scroll pane itself is left as it is.
        mTable.removeAllListeners();
    }

    @Override
    public void setChangeListener(ChangeListener listener) {
        // noop
    }

    @Override
    public List<ReadingSlotRow> getSelectedRows() {
        return mTable.getSelectedItems();
    }

    @Override
    public void setSelectedItem(int groupIndex, int rowIndex) {
        // The group index is ignored because there is only one table. The row index is a model
        // index.
        setSelectedLine(rowIndex);
    }

    @Override
    public void setOccupationStatus(int lineNumber, boolean isOccupied) {
        // noop
    }

    private void setSelectedLine(int index) {
        int numberOfLines = mTable.getModel().getRowCount();
        // Throws IllegalArgumentException when the index falls outside 0 to the model row count
        // minus one.
        Preconditions.checkArgument(index >= 0 && index < numberOfLines);

        // The model index is turned into a view index so the intended row is selected and scrolled
        // to even when the view order differs from the model.
        int viewIndex = mTable.convertRowIndexToView(index);
        mTable.getSelectionModel().setSelectionInterval(viewIndex, viewIndex);
        mTable.scrollRowToVisible(viewIndex);
    }
}
