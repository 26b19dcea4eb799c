/*
 * Table model whose visible rows live in the shared ReadingSlotModel, while the full unfiltered
 * row list is kept here. setData replaces both and then notifies listeners, such as the table
 * structure, that read the unfiltered rows to rescale the workload bars.
 */
package com.syrobex.rwl.readingslot.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class ReadingSlotTableModel extends GenericTableModel<ReadingSlotModel, ReadingSlotRow> {

    /**
     * Starts empty, so workload scaling before the first setData gives a maximum of zero.
     */
    private ImmutableList<ReadingSlotRow> mUnfilteredRows = ImmutableList.of();

    public ReadingSlotTableModel(ReadingSlotModel pModel, ReadingSlotTableStructure pStructure) {
        super(pModel, pStructure);
    }

    @Override
    public int getRowCount() {
        return getRows().size();
    }

    @Override
    protected ReadingSlotRow getRow(int pRowIndex) {
        return getModel().getReadingSlots().get(pRowIndex);
    }

    @Override
    protected List<ReadingSlotRow> getRows() {
        return getModel().getReadingSlots();
    }

    public ImmutableList<ReadingSlotRow> getUnfilteredRows() {
        return mUnfilteredRows;
    }

    public void setData(List<ReadingSlotRow> pFilteredRows, List<ReadingSlotRow> pUnfilteredRows) {
        // Must run on the event dispatch thread, since it changes the rows JTable reads while
        // painting.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Stored before the change event fires, so listeners that read getUnfilteredRows during
        // that event already see the new list.
        mUnfilteredRows = ImmutableList.copyOf(pUnfilteredRows);
        getModel().setReadingSlots(pFilteredRows);

        // Inform listeners to our changes.
        fireTableDataChanged();
    }

}
