/*
 * Pairs a generic table model with a name for one inner table.
 */
package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

public interface InnerTableModel<GTM extends GenericTableModel<?, ?>> {
    
    public GTM getTableModel();
    public String getName();
}
