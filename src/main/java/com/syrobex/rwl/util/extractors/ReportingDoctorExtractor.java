package com.syrobex.rwl.util.extractors;

import DataStructures.CollectionUtilities;
import DataStructures.Function;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.Set;

/**
 * Joins the distinct reporting doctors of all requested procedures, each formatted as a person
 * name, with " | ".
 */
public class ReportingDoctorExtractor implements WorklistOrderComparableExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> requestedProcedureCollection = order.getRequestedProcedures();

        // A missing or empty procedure list gives "" rather than null.
        if (requestedProcedureCollection == null || requestedProcedureCollection.size() == 0) {
            return "";
        }

        Set<Object> reportingDoctorNames = ExtractorUtilities.collectNonNullDistinctValues(
                WorklistRequestedProcedure.ReportingDoctor, requestedProcedureCollection);

        // The cast assumes the ReportingDoctor property always holds Strings.
        reportingDoctorNames = CollectionUtilities.collect(reportingDoctorNames, new Function<Object, Object>() {
            @Override
            public Object execute(Object input) {
                return ExtractorUtilities.formatPersonName((String)input);
            }
        });

        return StringJoin.collectionJoin(reportingDoctorNames, " | ");
    }

}
