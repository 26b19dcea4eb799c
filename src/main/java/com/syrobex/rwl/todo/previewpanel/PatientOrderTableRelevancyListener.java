/*
 * Turns relevant-prior changes into a RelevancyChangedTableModelEvent on the table's model, which
 * PatientOrderTable excludes from re-sorting. The selected item is read before the event fires and
 * restored afterwards. It must run on the event dispatch thread.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;

class PatientOrderTableRelevancyListener implements RelevantPriorManagerListener {
    final PatientOrderTable owner;


    PatientOrderTableRelevancyListener(PatientOrderTable owner) {
        this.owner = owner;
    }

    @Override
    public void orderStatusChanged() {
        EventQueueUtilities.ensureEventDispatcherThread();

        WorklistOrder item = owner.getSelectedItem();
        RelevancyChangedTableModelEvent e = new RelevancyChangedTableModelEvent(owner.getModel());
        owner.getModel().fireTableChanged(e);
        // Restore the previously selected item.
        if (item != null) {
            owner.setSelectedItem(item);
        }
    }
}
