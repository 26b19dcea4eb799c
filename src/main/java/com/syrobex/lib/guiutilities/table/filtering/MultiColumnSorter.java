/*
 * Sorts rows by several columns at once. The priority manager supplies the keys, highest priority
 * first, and compare walks them until one separates the rows. The superclass's single-column API
 * (isAscending, setColumnIndex, toggle) maps onto the top key. Every change goes through
 * addSortKeys, which updates the manager and re-sorts. Comparator access is unsupported; strings
 * are compared with the collator and other values as Comparable.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.ShuttleSorter;
import org.jdesktop.swingx.decorator.SortKey;
import org.jdesktop.swingx.decorator.SortOrder;

public class MultiColumnSorter extends ShuttleSorter {
    private MultiColumnSortPriorityManager mPriorityManager;

    public MultiColumnSorter(Map<Integer, SortOrder> permanentlySortedColumns) {
        // mPriorityManager must already exist here, and only init() assigns it. This relies on the
        // superclass constructor calling init(). The field must keep no initializer, because an
        // initializer would run after that call and reset the field.
        mPriorityManager.fillPermanentlySortedColumns(permanentlySortedColumns);
    }

    @Override
    protected void init() {
        super.init();
        mPriorityManager = new MultiColumnSortPriorityManager(getMaxNumberOfColumns());
    }

    protected int getMaxNumberOfColumns() {
        // Caps the user-chosen columns; permanently sorted columns come on top of this count.
        return 3;
    }

    @Override
    public void setComparator(Comparator newComparator) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Comparator getComparator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isAscending() {
        return getSortKey().getSortOrder() == SortOrder.ASCENDING;
    }

    @Override
    public void setAscending(boolean ascending) {
        setSortKey(new SortKey(ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING, getColumnIndex()));
    }

    public int getColumnIndex() {
        return getSortKey().getColumn();
    }

    public void setColumnIndex(int columnIndex) {

        // A column keeps its remembered order when it returns to the top; a column the manager
        // does not know starts DESCENDING, so column 3 becomes (DESCENDING, 3).
        SortOrder sortOrder = mPriorityManager.getSortOrder(columnIndex);
        if (sortOrder == SortOrder.UNSORTED) {
            sortOrder = SortOrder.DESCENDING;
        }

        setSortKey(new SortKey(sortOrder, columnIndex));
    }

    public SortKey getSortKey() {
        List<SortKey> sortKeys = getSortKeys();
        if (sortKeys.isEmpty()) {
            throw new IllegalStateException("There should be at least one sort key");
        }
        return sortKeys.get(0);
    }

    public void setSortKey(SortKey sortKey) {
        addSortKeys(Collections.singletonList(sortKey));
    }

    public void toggle() {
        SortKey currentSortKey = getSortKey();
        // Anything other than ASCENDING, including UNSORTED, becomes ASCENDING.
        SortOrder newSortOrder = currentSortKey.getSortOrder() == SortOrder.ASCENDING ? SortOrder.DESCENDING : SortOrder.ASCENDING;
        setSortKey(new SortKey(newSortOrder, currentSortKey.getColumn()));
    }

    public void addSortKeys(List<? extends SortKey> sortKeys) {
        if (sortKeys == null || sortKeys.isEmpty()) {
            return;
        }
        mPriorityManager.addSortKeys(sortKeys);
        refresh();
    }

    public List<SortKey> getSortKeys() {
        return mPriorityManager.getSortKeys();
    }

    public SortOrder getSortOrder(int columnIndex) {
        return mPriorityManager.getSortOrder(columnIndex);
    }

    @Override
    protected int compare(int row1, int row2) {
        // Example: with keys [(DESCENDING, 1), (ASCENDING, 0)], rows with equal column 1 values
        // fall through to column 0; if column 1 holds 5 versus 3, the positive result is negated,
        // so the larger value sorts first.
        for (SortKey sortKey : getSortKeys()) {
            final int result = compare(row1, row2, sortKey.getColumn());
            if (result == 0) {
                continue;
            }
            // UNSORTED keys are treated as ascending.
            if (SortOrder.DESCENDING == sortKey.getSortOrder()) {
                return -result;
            } else {
                return result;
            }
        }

        return 0;
    }

    private int compare(int row1, int row2, int columnIndex) {
        Object value1 = getInputValue(row1, columnIndex);
        Object value2 = getInputValue(row2, columnIndex);
        // Nulls count as smallest, so they come first in ascending order and last in descending.
        if (value1 == null && value2 == null) {
            return 0;
        } else if (value1 == null) {
            return -1;
        } else if (value2 == null) {
            return 1;
        }
        if (value1.getClass() == String.class && value2.getClass() == String.class) {
            return getCollator().compare((String)value1, (String)value2);
        } else if (value1.getClass().isInstance(value2) && value1 instanceof Comparable) {
            return ((Comparable)value1).compareTo(value2);
        } else if (value2.getClass().isInstance(value1) && value2 instanceof Comparable) {
            // The arguments are swapped to call value2's compareTo, so the sign is flipped to keep
            // the meaning of row1 against row2.
            return -((Comparable)value2).compareTo(value1);
        } else {
            throw new ClassCastException("Error sorting object " + value1.getClass() + " with " + value2.getClass());
        }
    }
}
