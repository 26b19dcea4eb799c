/*
 * Sets up text-field filters for the slot name, reading group and occupant columns and applies
 * them to a reading slot table. It returns the resulting filter for each column.
 */
package com.syrobex.rwl.readingslot.table;

import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.Map;

public class ReadingSlotFilters extends AbstractWorklistTableFilters {

	public ReadingSlotFilters() {
		super(new ColumnFilterValueConverterMap());
		// Workload is left without a text-field filter here and in configureFilters.
		super.addTextFieldFilter(ReadingSlotColumn.SEAT_NAME);
		super.addTextFieldFilter(ReadingSlotColumn.SEAT_GROUP);
		super.addTextFieldFilter(ReadingSlotColumn.SEAT_OCCUPANT);
	}

	public Map<GenericTableColumn, MultiColumnPatternFilter> configureFilters(ReadingSlotTableComponent table) {
		final FilterConfigurator filterConfigurator =
				new FilterConfigurator(table, this, Collections.emptySet());
		filterConfigurator.addFilter(ReadingSlotColumn.SEAT_NAME);
		filterConfigurator.addFilter(ReadingSlotColumn.SEAT_GROUP);
		filterConfigurator.addFilter(ReadingSlotColumn.SEAT_OCCUPANT);
		// finish() builds the column-to-filter map once all addFilter calls are done.
		return filterConfigurator.finish();
	}
}
