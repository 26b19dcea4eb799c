/*
 * Builds one pattern filter per chosen column of a generic table and installs them all on that
 * table. Callers add columns with addFilter and must call finish last. finish pushes the filters
 * onto the table in the order each column was first added. It then sets the filter header from the
 * supplied table filters, registers a filter change listener and returns the column-to-filter map.
 */
package com.syrobex.lib.desktoputilities.filtering.gui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter.PatternCompounding;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableFilterUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FilterConfigurator {
	private final GenericTable<?,?,?> mTable;
	private final AbstractTableFilters mFilters;
	private final Set<GenericTableColumn> mValueChooserColumns;
	/**
	 * Insertion-ordered, so the filter array handed to the table follows the order in which each
	 * column was first passed to addFilter.
	 */
	private final Map<GenericTableColumn, MultiColumnPatternFilter> mFilterMap;
	
	public FilterConfigurator(final GenericTable<?, ?, ?> table,
							  final AbstractTableFilters filters,
							  final Set<GenericTableColumn> valueChooserColumns) {
		mTable = table;
		mFilters = filters;
		mValueChooserColumns = valueChooserColumns;
		mFilterMap = new LinkedHashMap<>();
	}
	
	public void addFilter(final GenericTableColumn column) {
		// Adding the same column again swaps in a new filter but keeps the column's original
		// position in the map.
		mFilterMap.put(column, buildPatternFilter(column));
	}
	
	public Map<GenericTableColumn, MultiColumnPatternFilter> finish() {
		// The map's values become the table's filters, in the map's iteration order.
		mTable.setFilters(mFilterMap.values().toArray(new MultiColumnPatternFilter[] {}));
		mTable.setFilterHeader(mFilters.getFilterHeaderEditorRendererMap());
		
		GenericTableFilterUtils.addFilterChangeListener(mTable, mFilterMap, null);	
		
		// The live map is returned, not a copy.
		return mFilterMap;
	}
	
	private MultiColumnPatternFilter buildPatternFilter(final GenericTableColumn column) {
		// The filter is bound to the column's index in the table structure, not to the column
		// object itself.
		int columnIndex = mTable.getStructure().getColumnIndex(column);
		// Columns in the value-chooser set get OR compounding across their patterns; all others
		// use whatever the single-argument constructor chooses.
		if (mValueChooserColumns.contains(column)) {
			return new MultiColumnPatternFilter(	
				CollectionUtilities.finalSet(columnIndex),
				PatternCompounding.OR
			);
		} else {
			return new MultiColumnPatternFilter(CollectionUtilities.finalSet(columnIndex));
		}
	}
}
