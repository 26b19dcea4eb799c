/*
 * Contract for a table whose rows are narrowed by per-column filter definitions, read and replaced
 * as a set, with listeners for its filter header; the table counts as filtered whenever that set
 * is non-empty.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;

import java.util.Set;

public interface FilterableTable {
    Set<ColumnFilterDefinition> getColumnFilterValues();

    void setColumnFilterValues(Set<ColumnFilterDefinition> filterValues);

    void setColumnFilterValuesAndBlankOthers(Set<ColumnFilterDefinition> filterValues);

    void addFilterHeaderListener(FilterHeaderListener filterHeaderListener);

    /**
     * True while some column filter is set.
     */
    default boolean isFiltered() {
        return !getColumnFilterValues().isEmpty();
    }
}
