/*
 * Adapts a TranscriptionistWorklistModel to a Swing table. Every row read goes straight to the
 * worklist's current item list, so the table's row order and count always match that list. A
 * listener registered in the constructor fires a full table refresh whenever the worklist reports
 * a change. Items are matched by dictation ID, both when finding a row index and when resolving an
 * ID to an item, and no cell can be edited.
 */
package com.syrobex.twl.transcriptionlist;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistModel;
import com.syrobex.twl.transcriptionlist.table.TranscriptionistWorklistModel.TranscriptionistWorklistModelListener;

import java.util.List;

public class TranscriptionListTableModel extends GenericTableModel<TranscriptionistWorklistModel, TranscriptionistWorklistItem> {

    public TranscriptionListTableModel(TranscriptionistWorklistModel model, TranscriptionListTableStructure structure) {
        super(model, structure);

        // Any replaceItems call on the model, including one passed through this class, reaches the
        // view only through this refresh. Without it the table would keep the old row count.
        model.addModelListener(new TranscriptionistWorklistModelListener() {

            @Override
            public void modelChanged() {
                fireTableDataChanged();
            }
        });
    }

    @Override
    public TranscriptionistWorklistItem getRow(int rowIndex) {
        return getModel().getItems().get(rowIndex);
    }

    /**
     * Linear scan that compares dictation IDs rather than object identity, so a different instance
     * of the same dictation still finds its row. Returns -1 when nothing matches, including on an
     * empty worklist. Each getItems call copies the list, so the scan runs over a snapshot.
     */
    public int getRowIndex(TranscriptionistWorklistItem item) {
        int index = 0;
        for (TranscriptionistWorklistItem existingItem : getModel().getItems()) {
            if (existingItem.getDictationId().equals(item.getDictationId())) {
                return index;
            }
            index++;
        }

        return -1;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    protected List<TranscriptionistWorklistItem> getRows() {
        return getModel().getItems();
    }

    @Override
    public int getRowCount() {
        return getModel().getItems().size();
    }

    public void replaceItems(List<TranscriptionistWorklistItem> items) {
        getModel().replaceItems(items);
    }

    /**
     * Same lookup as getRow. It takes a model index, not a view index, and throws
     * IndexOutOfBoundsException outside 0..getRowCount()-1.
     */
    public TranscriptionistWorklistItem getWorklistItem(int rowIndex) {
        return getModel().getItems().get(rowIndex);
    }

    public Optional<TranscriptionistWorklistItem> getAssociatedItem(final TranscriptionistItemId id) {
        final Predicate<TranscriptionistWorklistItem> predicate = new Predicate<TranscriptionistWorklistItem>() {

            @Override
            public boolean apply(TranscriptionistWorklistItem input) {
                return input.getDictationId().equals(id);
            }
        };

        final List<TranscriptionistWorklistItem> filtered = CollectionUtilities.filter(getRows(), predicate);

        // More than one item with the given dictation ID throws IllegalStateException. No match
        // gives absent.
        Preconditions.checkState(filtered.size() <= 1);

        return filtered.isEmpty() ? Optional.<TranscriptionistWorklistItem> absent() : Optional.of(filtered.get(0));
    }
}
