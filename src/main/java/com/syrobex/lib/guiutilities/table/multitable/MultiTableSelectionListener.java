/*
 * Receives the newly selected data, of type DM, when a selection changes.
 */
package com.syrobex.lib.guiutilities.table.multitable;

public interface MultiTableSelectionListener<DM> {
    
    public void selectionChanged(DM selectedData);
}
