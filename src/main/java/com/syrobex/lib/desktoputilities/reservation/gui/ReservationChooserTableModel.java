/*
 * Adapts the chooser model to the generic table model and serves its user list as the table's
 * rows.
 */
package com.syrobex.lib.desktoputilities.reservation.gui;

import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class ReservationChooserTableModel<T> extends GenericTableModel<ReservationChooserModel<T>, ReservationUser<T>> {

    public ReservationChooserTableModel(ReservationChooserModel<T> model, ReservationChooserTableStructure<T> structure) {
        super(model, structure);
    }

    @Override
    protected ReservationUser<T> getRow(int row) {
        // Out-of-range rows return null instead of reaching the model's list, which would throw;
        // with 3 users, rows -1 and 3 both return null.
        if (row < 0 || row >= getRowCount()) {
            return null;
        }
        return getModel().getUser(row);
    }

    @Override
    public int getRowCount() {
        return getRows().size();
    }

    @Override
    protected List<ReservationUser<T>> getRows() {
        return getModel().getUsers();
    }
}
