/*
 * Sets up the per-column header filters for the quick text table. At construction each given
 * column gets a text-field filter if it is the name or shortcut column, and an empty filter
 * otherwise. Later, configureFilters registers every column with a FilterConfigurator for a table
 * and returns the resulting column-to-filter map.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuickTextFilters extends AbstractTableFilters {
    private static final List<GenericTableColumn> ALL_HEADER_FILTERABLE_COLUMNS = CollectionUtilities.finalList(
            new GenericTableColumn[]{QuickTextColumn.NAME,
            QuickTextColumn.SHORTCUT});

    private final List<GenericTableColumn> mColumns;

    protected QuickTextFilters(List<GenericTableColumn> columns) {
        super(new ColumnFilterValueConverterMap());
        // The list is copied, so later changes to the caller's list do not alter which columns
        // configureFilters registers.
        mColumns = ImmutableList.copyOf(columns);

        for (GenericTableColumn column : mColumns) {
            if (ALL_HEADER_FILTERABLE_COLUMNS.contains(column)) {
                addTextFieldFilter(column, CollectionUtilities.finalList(new Integer[]{40}));
            } else {
                // Any other column, such as scope, gets an empty field filter instead of a text
                // field.
                addEmptyFieldFilter(column);
            }
        }
    }

    public Map<GenericTableColumn, MultiColumnPatternFilter> configureFilters(QuickTextTable quickTextTable) {
        FilterConfigurator configurator = new FilterConfigurator(quickTextTable, this, Collections.emptySet());
        for (GenericTableColumn column : mColumns) {
            configurator.addFilter(column);
        }
        return configurator.finish();
    }
}
