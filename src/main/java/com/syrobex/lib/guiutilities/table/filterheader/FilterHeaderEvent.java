/*
 * Carries one column's new filter values from an editor to FilterHeader, which stores them in the
 * column header and then passes the same event on to its own listeners.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.List;

public class FilterHeaderEvent {

    private final GenericTableColumn mColumn;
    private final List<?> mFilterValues;

    public FilterHeaderEvent(GenericTableColumn column, List<?> filterValues) {
        mColumn = column;
        mFilterValues = CollectionUtilities.finalList(filterValues);
    }

    public GenericTableColumn getColumn() {
        return mColumn;
    }

    public List<?> getFilterValues() {
        return mFilterValues;
    }
}
