/*
 * Builds the header filters for the MModal word table. The constructor registers one filter for
 * each column in MModalWordColumn.values(): a text-field filter when the column is in
 * ALL_HEADER_FILTERABLE_COLUMNS, otherwise an empty one. configureFilters then hands every column
 * to a FilterConfigurator bound to the table and returns the finished map of filters keyed by
 * column.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MModalWordFilters extends AbstractWorklistTableFilters {
    /**
     * Columns that get a text-field header filter; any other column from values() gets an empty
     * filter.
     */
    private static final List<GenericTableColumn> ALL_HEADER_FILTERABLE_COLUMNS = CollectionUtilities.finalList(MModalWordColumn.WORD, MModalWordColumn.CLASS, MModalWordColumn.SPOKEN);

    protected MModalWordFilters() {
        super(new ColumnFilterValueConverterMap());

        // Runs when MModalWordTableStructure creates this object, so filters are registered before
        // MModalWordTable calls configureFilters.
        for (GenericTableColumn currentColumn : MModalWordColumn.values()) {
            if (ALL_HEADER_FILTERABLE_COLUMNS.contains(currentColumn)) {
                addTextFieldFilter(currentColumn, CollectionUtilities.finalList(40));
            } else {
                addEmptyFieldFilter(currentColumn);
            }
        }
    }

    public Map<GenericTableColumn, MultiColumnPatternFilter> configureFilters(MModalWordTable resultsTable) {
        FilterConfigurator configurator = new FilterConfigurator(resultsTable, this, Collections.emptySet());

        for (GenericTableColumn column : MModalWordColumn.values()) {
            configurator.addFilter(column);
        }

        return configurator.finish();
    }
}
