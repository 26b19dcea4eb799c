/*
 * Each constant pairs a key priority with a direction, and isSorted and isSortable are derived
 * from these.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * A column's default place among the sort keys: first, second or third key, ascending or descending; not a
 * sort key; or not sortable at all.
 */
public enum TernarySortOrder
{
    /**
     * Both non-sorted constants carry priority -1 and an ascending flag that has no meaning as a
     * direction; only isSortable tells them apart.
     */
    NOT_SORTABLE(-1, true),
    NOT_SORTED(-1, true),
    FIRST_ASCENDING(0, true),
    FIRST_DESCENDING(0, false),
    SECOND_ASCENDING(1, true),
    SECOND_DESCENDING(1, false),
    THIRD_ASCENDING(2, true),
    THIRD_DESCENDING(2, false);

    private final int mPriority;
    private final boolean mAscending;

    private TernarySortOrder(int priority, boolean ascending)
    {
        mPriority = priority;
        mAscending = ascending;
    }

    /**
     * 0 for the first sort key, 1 for the second, 2 for the third; -1 when the column is no sort key.
     */
    public int getPriority()
    {
        return mPriority;
    }

    public boolean isSorted()
    {
        // True for the six FIRST to THIRD constants and false for both NOT_ constants.
        return mPriority >= 0;
    }

    public boolean isAscending()
    {
        return mAscending;
    }

    public boolean isSortable()
    {
        return this != NOT_SORTABLE;
    }
}
