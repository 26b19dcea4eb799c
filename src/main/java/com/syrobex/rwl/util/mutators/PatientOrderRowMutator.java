/*
 * Abstract base for table-row mutators of WorklistOrder rows. It keeps the PatientOrdersModel
 * given at construction, and subclasses reach it through getPureModel to apply their edits.
 */
package com.syrobex.rwl.util.mutators;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.rwl.todo.previewpanel.PatientOrdersModel;

public abstract class PatientOrderRowMutator implements Mutator<WorklistOrder> {
    private final PatientOrdersModel mPureModel;

    public PatientOrderRowMutator(PatientOrdersModel model) {
        mPureModel = model;
    }

    public PatientOrdersModel getPureModel() {
        return mPureModel;
    }
}
