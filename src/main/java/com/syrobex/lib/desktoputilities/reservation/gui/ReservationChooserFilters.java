/*
 * Adds a text field filter for each column of the given table structure, passing a one-element
 * list holding 40 for each.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;

public class ReservationChooserFilters<T> extends AbstractWorklistTableFilters {

    public ReservationChooserFilters(ReservationChooserTableStructure<T> structure) {
        super(new ColumnFilterValueConverterMap());

        // Reads the column count at construction, so only columns already created in the structure
        // get filters.
        for (int columnIndex = 0; columnIndex < structure.getColumnCount(); columnIndex++) {
            addTextFieldFilter(structure.getColumnIdentifier(columnIndex), CollectionUtilities.finalList(Integer.valueOf(40)));
        }
    }
}
