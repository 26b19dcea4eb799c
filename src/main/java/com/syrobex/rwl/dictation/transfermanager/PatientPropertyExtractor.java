/*
 * Reads one fixed patient property from the order's patient and returns it unconverted. An order
 * without a patient yields null rather than a NullPointerException, so callers must be ready for a
 * null value.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

final class PatientPropertyExtractor implements WorklistOrderExtractor {

    final WorklistPatient.PatientProperty modelProperty;

    PatientPropertyExtractor(WorklistPatient.PatientProperty modelProperty) {
        this.modelProperty = modelProperty;
    }

    @Override
    public Object extractValue(WorklistOrder order) {
        if (order.getPatient() == null) {
            return null;
        }
        return order.getPatient().getProperty(modelProperty);
    }
}
