/*
 * Per-column source of FilterValueConverter instances, keyed by GenericTableColumn.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

/**
 * Gives the filter value converter of each column of a table.
 */
public interface ColumnFilterValueConverter {

    FilterValueConverter getConverter(GenericTableColumn column);
}
