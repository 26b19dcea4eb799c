/*
 * Turns a table cell edit into a relevance change. setValue logs a trace line, then passes the
 * order and Boolean value to the shared PatientOrdersModel.
 */
package com.syrobex.rwl.util.mutators;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.MutatorFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.todo.previewpanel.PatientOrdersModel;

public class RelevancyMutator extends PatientOrderRowMutator {

    /**
     * The constructor is package-private, so code outside this package gets instances through this
     * factory.
     */
    public static class RelevancyMutatorFactory implements MutatorFactory<RelevancyMutator, PatientOrdersModel> {
        @Override
        public RelevancyMutator create(PatientOrdersModel model) {
            return new RelevancyMutator(model);
        }
    }

    RelevancyMutator(PatientOrdersModel model) {
        super(model);
    }

    @Override
    public void setValue(WorklistOrder patientOrder, Object value) {
        // value must be a non-null Boolean, because it is unboxed both here and below; for false
        // the message reads "*NOT* relevant".
        DebugManager.getDefault().printTrace("Order <" +
                patientOrder.getAccessionNumber() +
                "> now set to " + ((Boolean)value ? "" : "*NOT* ") + "relevant for PatientId <" +
                patientOrder.getPatient().getPatientId() + ">");
        getPureModel().setRelevant(patientOrder, (Boolean)value);
    }
}
