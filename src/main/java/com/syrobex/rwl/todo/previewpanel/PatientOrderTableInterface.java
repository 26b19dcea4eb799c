/*
 * Table operations: column visibility, repainting, and selecting an order by its accession number.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public interface PatientOrderTableInterface {
    void setColumnVisible(GenericTableColumn column, boolean visible);
    void repaintTable();
    void selectWorklistOrder(String accession);
}
