/*
 * Reads the patient's name from a worklist order and title-cases it through
 * ExtractorUtilities.toTitleCase as a comparable value; a missing patient or name gives null.
 */
package com.syrobex.worklist.integration.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class PatientNameExtractor implements WorklistOrderComparableExtractor {

    @Override
    public String extractValue(WorklistOrder worklistOrder) {
        return extractPatientName(worklistOrder);
    }

    public static String extractPatientName(WorklistOrder worklistOrder) {
        if (worklistOrder.getPatient() == null) {
            return null;
        }
        WorklistPersonName personName = worklistOrder.getPatient().getProperty(WorklistPatient.PatientName);
        return formatWorklistPersonName(personName);
    }

    /**
     * Takes any WorklistPersonName, not only one read from an order; null in gives null out.
     */
    public static String formatWorklistPersonName(WorklistPersonName personName) {
        if (personName == null) {
            return null;
        }
        return ExtractorUtilities.toTitleCase(personName);
    }

}
