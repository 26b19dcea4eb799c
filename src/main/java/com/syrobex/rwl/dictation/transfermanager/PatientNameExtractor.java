/*
 * Formats the patient name produced by a wrapped extractor as caret-separated last, first and
 * optional middle name, such as Smith^John. It returns an empty string when the wrapped extractor
 * yields null.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

final class PatientNameExtractor implements WorklistOrderExtractor {

    final WorklistOrderExtractor extractor;

    PatientNameExtractor(WorklistOrderExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public String extractValue(WorklistOrder order) {
        WorklistPersonName name = (WorklistPersonName)extractor.extractValue(order);
        if (name == null) {
            return "";
        }
        return SyrobexTagGenerator.formatPatientNameHl7Style(name);
    }
}
