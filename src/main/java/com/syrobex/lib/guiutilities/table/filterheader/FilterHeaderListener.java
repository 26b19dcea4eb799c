/*
 * Single-method callback, so a lambda can serve, as GenericTable's
 * enableClearSelectionWhenFiltering does.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

/**
 * Told when the user changes the filter of a column in a FilterHeader.
 */
public interface FilterHeaderListener {

    void filterValueChanged(FilterHeaderEvent event);
}
