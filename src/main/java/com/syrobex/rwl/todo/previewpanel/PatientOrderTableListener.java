/*
 * Callback from the patient order table for opening an order and for a click in the relevance
 * column.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * Told when an order of a patient order table is opened or its relevance checkbox is toggled.
 */
interface PatientOrderTableListener {

    /**
     * The order is the one that was selected for opening.
     */
    void patientOrderSelected(WorklistOrder order);

    void relevantCheckboxToggled(WorklistOrder order);
}
