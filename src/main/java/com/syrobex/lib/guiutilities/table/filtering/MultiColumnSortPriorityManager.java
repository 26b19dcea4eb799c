/*
 * Remembers the user's sort columns in priority order, most recently set first, capped at a
 * maximum count, together with each column's order. Permanently sorted columns are kept apart and
 * always appended after the user's keys. A new manager starts with column 0 ascending.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

class MultiColumnSortPriorityManager {
    /**
     * Index 0 is the highest priority; a column appears at most once because it is removed before
     * being reinserted.
     */
    private final List<Integer> mColumnsBySortPriority = new ArrayList<>();
    private final Map<Integer, SortOrder> mColumnSortOrder = new HashMap<>();
    private final int mMaxNumberOfColumns;
    private final Map<Integer, SortOrder> mPermanentlySortedColumns = new HashMap<>();

    MultiColumnSortPriorityManager(int maxNumberOfColumns) {
        mMaxNumberOfColumns = maxNumberOfColumns;
        final int indexDate = 0;

        addSortKeys(Collections.singletonList(new SortKey(SortOrder.ASCENDING, indexDate)));
    }

    List<SortKey> getSortKeys() {
        final List<SortKey> sortKeys = new ArrayList<>();
        for (int columnIndex : mColumnsBySortPriority) {
            final SortOrder sortOrder = mColumnSortOrder.get(columnIndex);
            sortKeys.add(new SortKey(sortOrder != null ? sortOrder : SortOrder.UNSORTED, columnIndex));
        }
        // Appended after the user's columns in HashMap iteration order; a column can appear both
        // here and in the list above.
        for (Integer columnIndex : mPermanentlySortedColumns.keySet()) {
            sortKeys.add(new SortKey(mPermanentlySortedColumns.get(columnIndex), columnIndex));
        }

        return sortKeys;
    }

    SortOrder getSortOrder(int columnIndex) {
        if (!mColumnSortOrder.containsKey(columnIndex)) {
            return SortOrder.UNSORTED;
        }
        return mColumnSortOrder.get(columnIndex);
    }

    void addSortKeys(List<? extends SortKey> sortKeys) {
        // Keys are applied last to first because each one moves to the front: [A, B, C] is applied
        // as C, B, A and ends as [A, B, C] ahead of older columns.
        for (SortKey sortKey : CollectionUtilities.reverse(sortKeys)) {
            setColumnSortOrder(sortKey.getColumn(), sortKey.getSortOrder());
        }
    }

    private void setColumnSortOrder(int columnIndex, SortOrder sortOrder) {
        mColumnSortOrder.put(columnIndex, sortOrder);
        Integer columnToPutAtTopOfStack = columnIndex;
        // The boxed Integer selects remove(Object), which deletes the column value; remove(int)
        // would delete by position.
        mColumnsBySortPriority.remove(columnToPutAtTopOfStack);
        mColumnsBySortPriority.add(0, columnToPutAtTopOfStack);

        trimColumns();
    }

    void fillPermanentlySortedColumns(Map<Integer, SortOrder> permanentlySortedColumns) {
        if (!mPermanentlySortedColumns.isEmpty()) {
            throw new IllegalStateException("You may only fill the Map of permanently sorted columns once");
        }
        mPermanentlySortedColumns.putAll(permanentlySortedColumns);
    }

    private void trimColumns() {
        // One call adds at most one new column, so removing the single entry at index max is
        // enough. Example with max 3: [5, 0, 2, 1] drops column 1 and its order.
        if (mColumnsBySortPriority.size() <= mMaxNumberOfColumns) {
            return;
        }
        Integer columnToTrim = mColumnsBySortPriority.get(mMaxNumberOfColumns);
        mColumnsBySortPriority.remove(columnToTrim);
        mColumnSortOrder.remove(columnToTrim);

        if (mColumnsBySortPriority.size() > mMaxNumberOfColumns) {
            throw new IllegalStateException("Too many sort keys after trimming: " + mColumnsBySortPriority.size() + " > " + mMaxNumberOfColumns);
        }
    }
}
