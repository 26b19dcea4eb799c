/*
 * Immutable per-column defaults that GenericTable reads for default visibility, the sort map and
 * the preferred width.
 */
package com.syrobex.lib.guiutilities.table.generic;

/**
 * What a column looks like before the user changes it: its visibility, its sort order and its width (null for
 * the table's own choice).
 */
public class ColumnDefault
{
    private final DefaultColumnVisibility mColumnVisibility;
    private final TernarySortOrder mSortOrder;
    /**
     * Boxed so null can mean no width; GenericTable then keeps the column's width and puts null in
     * its default columns map.
     */
    private final Integer mWidth;

    public ColumnDefault(DefaultColumnVisibility columnVisibility, TernarySortOrder sortOrder, Integer width)
    {
        mColumnVisibility = columnVisibility;
        mSortOrder = sortOrder;
        mWidth = width;
    }

    public DefaultColumnVisibility getColumnVisibility()
    {
        return mColumnVisibility;
    }

    public TernarySortOrder getSortOrder()
    {
        return mSortOrder;
    }

    public Integer getWidth()
    {
        return mWidth;
    }
}
