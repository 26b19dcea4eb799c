/*
 * Filterable facade whose filter state lives in one master table, assigned and read through these
 * methods.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;

public interface MultiTableFilterHandler<GT extends GenericTable<?, ?, ?>> extends FilterableTable {

    public void setMasterTable(GT masterTable);

    public GT getMasterTable();
}
