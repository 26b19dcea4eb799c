/*
 * Produces sortable text listing the reporting doctors across all of an order's requested
 * procedures. The ReportingDoctor values are gathered into a Set, formatted as person names, and
 * joined with " | ".
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.Set;

public class ReportingDoctorExtractor implements WorklistOrderComparableExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> requestedProcedureCollection = order.getRequestedProcedures();

        // An order with a null or empty procedure collection returns an empty string rather than
        // null, so display and sorting get a plain empty value.
        if (requestedProcedureCollection == null || requestedProcedureCollection.size() == 0) {
            return "";
        }

        Set<WorklistPersonName> reportingDoctors = ExtractorUtilities.collectNonNullDistinctValues(
                WorklistRequestedProcedure.ReportingDoctor, requestedProcedureCollection);
        Collection<String> reportingDoctorNames = ExtractorUtilities.extractFormattedWorklistPersonNames(reportingDoctors);

        return StringJoin.collectionJoin(reportingDoctorNames, " | ");
    }

}
