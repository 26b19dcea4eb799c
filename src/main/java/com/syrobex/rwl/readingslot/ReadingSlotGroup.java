/*
 * Immutable group of reading slot rows with an allocation group id and a display title.
 */
package com.syrobex.rwl.readingslot;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.readingslot.table.ReadingSlotRow;

import java.util.List;
import java.util.Objects;

public class ReadingSlotGroup {
    private final String mAllocationGroupId;
    private final String mFormattedTitle;
    private final ImmutableList<ReadingSlotRow> mReadingSlotRows;

    /**
     * Test constructor; the group id is the empty string.
     */
    @VisibleForTesting
    ReadingSlotGroup(final String formattedTitle,
                     final List<ReadingSlotRow> readingSlotRows) {
        this("", formattedTitle, readingSlotRows);
    }

    public ReadingSlotGroup(final String allocationGroupId,
                            final String formattedTitle,
                            final List<ReadingSlotRow> readingSlotRows) {
        // A null id or title throws NullPointerException. The rows are copied, so later changes to
        // the caller's list don't reach the group, and a null row makes copyOf throw.
        mAllocationGroupId = Objects.requireNonNull(allocationGroupId);
        mFormattedTitle = Objects.requireNonNull(formattedTitle);
        mReadingSlotRows = ImmutableList.copyOf(readingSlotRows);
    }

    public String getFormattedTitle() {
        return mFormattedTitle;
    }

    public String getAllocationGroupId() {
        return mAllocationGroupId;
    }

    public ImmutableList<ReadingSlotRow> getReadingSlotRows() {
        return mReadingSlotRows;
    }

    /**
     * Returns only the title, so anything that shows the group by its string shows the title.
     */
    @Override
    public String toString() {
        return mFormattedTitle;
    }
}
