/*
 * Runs the table's open-thumbnail action: it logs a trace, then passes the table's current
 * selected item to firePatientOrderSelected, which does nothing unless a listener is set.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PatientOrderTableThumbnailActionListener implements ActionListener {
    final PatientOrderTable owner;

    PatientOrderTableThumbnailActionListener(PatientOrderTable owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final WorklistOrder selectedOrder = owner.getSelectedItem();
        DebugManager.getDefault().printTrace("Selecting tab thumbnail associated to order " + selectedOrder);
        owner.firePatientOrderSelected(selectedOrder);
    }
}
