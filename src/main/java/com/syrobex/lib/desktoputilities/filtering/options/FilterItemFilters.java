/*
 * Table filters for the filter-item table. A text field filter on the name column is registered at
 * construction. An empty field filter on the scope column is added each time filters are
 * configured.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import com.syrobex.lib.desktoputilities.filtering.AbstractTableFilters;
import com.syrobex.lib.desktoputilities.filtering.gui.FilterConfigurator;
import com.syrobex.lib.desktoputilities.filtering.options.FilterItemTableStructure.FilterItemColumn;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collections;
import java.util.Map;

public class FilterItemFilters extends AbstractTableFilters {	
	public FilterItemFilters() {
		super(new ColumnFilterValueConverterMap());
	
		addTextFieldFilter(FilterItemColumn.NAME);
	}
	
	public Map<GenericTableColumn, MultiColumnPatternFilter> configureFilters(final FilterTable table) {
		// The empty value-chooser set means the name filter uses the default compounding rather
		// than OR.
		FilterConfigurator configurator = new FilterConfigurator(table, this, Collections.emptySet());
		
		configurator.addFilter(FilterItemColumn.NAME);
		
		// Added before finish, which reads this object's filter header map.
		addEmptyFieldFilter(FilterItemColumn.SCOPE);
		
		return configurator.finish();
	}
}
