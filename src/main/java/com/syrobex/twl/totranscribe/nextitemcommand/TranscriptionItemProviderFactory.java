/*
 * Builds the ordered list of candidate item ids for a next-item command from the to-transcribe
 * table. It walks the table in view order, so the current sort and filter apply, and notes the row
 * just past the last item. It then rotates the list to start there, wrapping round to the top.
 * Rows equal to the last item, and rows the local state tracker says this user could not
 * transcribe, are dropped.
 */
package com.syrobex.twl.totranscribe.nextitemcommand;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.transcriptionlist.TranscriptionListTable;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Finds the next items in the to-transcribe table, in the order shown, that the user could
 * transcribe.
 */
public class TranscriptionItemProviderFactory
        implements DefaultNextItemCommand.ItemProviderFactory<TranscriptionistItemId> {

    /**
     * Read afresh on every call, so the result follows whatever the table shows at that moment.
     */
    private final TranscriptionListTable mTable;
    private final LocalTranscriptionStateTracker mTracker;
    /**
     * User name passed to the transcribability check for every row.
     */
    private final String mUserName;

    /**
     * Private, so instances come only from createFactory.
     */
    private TranscriptionItemProviderFactory(TranscriptionListTable table, LocalTranscriptionStateTracker tracker,
            String userName) {
        mTable = table;
        mTracker = tracker;
        mUserName = userName;
    }

    public static TranscriptionItemProviderFactory createFactory(TranscriptionListTable table,
            LocalTranscriptionStateTracker tracker, String userName) {
        return new TranscriptionItemProviderFactory(table, tracker, userName);
    }

    /**
     * Relative to the last item, the rows below it come first, then those above it; when the last
     * item is no longer shown the search starts from the top.
     */
    @Override
    public List<TranscriptionistItemId> getNextItems(DefaultNextItemCommand.NextItemAlgorithm algorithm,
            Optional<TranscriptionistItemId> lastItem) {
        final List<TranscriptionistWorklistItem> rows = new ArrayList<>();
        // Stays 0 for any algorithm other than RELATIVE_TO_SELECTION, or when the last item is not
        // among the shown rows; the rotation below then keeps the plain top-down order.
        int start = 0;
        for (int viewRow = 0; viewRow < mTable.getRowCount(); viewRow++) {
            // View rows are mapped to model rows, so the order is the one on screen rather than
            // the model's.
            final TranscriptionistWorklistItem item = mTable.getModel().getRow(mTable.convertRowIndexToModel(viewRow));
            rows.add(item);
            if (algorithm == DefaultNextItemCommand.NextItemAlgorithm.RELATIVE_TO_SELECTION
                    && item.getDictationId().equals(lastItem.orElse(null))) {
                // If the last item sits in view row 3 of 10, start becomes 4, and the search
                // begins with row 4.
                start = viewRow + 1;
            }
        }
        final List<TranscriptionistItemId> candidates = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // Rotated index: with 5 rows and start 3, the rows are visited as 3, 4, 0, 1, 2. If
            // the last item is the final row, start equals the size and the modulo wraps it to 0.
            // An empty table never enters the loop, so the modulo never divides by zero.
            final TranscriptionistWorklistItem item = rows.get((start + i) % rows.size());
            // The last item is never offered again, even when it is the only transcribable row. An
            // empty lastItem compares with null, so no row is excluded on that account.
            if (!item.getDictationId().equals(lastItem.orElse(null))
                    && TranscriptionistWorklistItemUtils.couldBeTranscribable(item, mTracker, mUserName)) {
                candidates.add(item.getDictationId());
            }
        }
        // May be empty. All candidates are returned in search order, not just the first.
        return candidates;
    }
}
