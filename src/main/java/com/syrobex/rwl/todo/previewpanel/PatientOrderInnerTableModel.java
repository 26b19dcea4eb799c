/*
 * Holds the state for one patient in the multi-table: the patient, that patient's order table
 * model, and the separator model that carries its confidence and relevance.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

class PatientOrderInnerTableModel implements InnerTableModel<PatientOrderTableModel> {

    private final PatientOrderTableModel mTableModel;
    private final PatientOrderTableSeparatorModel mSeparatorModel;
    private final WorklistPatient mPatient;

    PatientOrderInnerTableModel(WorklistPatient mapPatient, PatientOrderTableModel tableModel,
        PatientOrderTableSeparatorModel separatorModel) {
        super();

        mPatient = mapPatient;
        this.mTableModel = tableModel;
        mSeparatorModel = separatorModel;
    }

    /**
     * This is what the multi-table renders as the inner table.
     */
    @Override
    public PatientOrderTableModel getTableModel() {
        return mTableModel;
    }

    public WorklistPatient getPatient() {
        return mPatient;
    }

    public PatientOrderTableSeparatorModel getSeparatorModel() {
        return mSeparatorModel;
    }

    /**
     * The patient's toString() serves as the inner table's name.
     */
    @Override
    public String getName() {
        return mPatient.toString();
    }

}
