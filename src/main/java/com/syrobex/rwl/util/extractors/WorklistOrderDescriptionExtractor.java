/*
 * Builds an order's study description by reading StudyDescription from each requested procedure in
 * collection order, then dropping blanks and duplicates and joining the rest with ", ".
 * extractStudyDescription does the gathering and formatStudyDescriptions does the cleanup. The
 * cleanup is public, so a caller holding a plain list of descriptions gets the same formatting.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WorklistOrderDescriptionExtractor implements WorklistOrderExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        return extractStudyDescription(order);
    }

    public static String extractStudyDescription(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();

        // An order with no procedures gives null, not an empty string, so callers must handle a
        // null description.
        if (requestedProcedures == null || requestedProcedures.size() == 0) {
            return null;
        }

        List<String> studyDescriptions = new ArrayList<String>();
        // Null and blank descriptions are added as well; formatStudyDescriptions filters them out.
        for (WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
            studyDescriptions.add(requestedProcedure.getProperty(WorklistRequestedProcedure.StudyDescription));
        }

        return formatStudyDescriptions(studyDescriptions);
    }

    public static String formatStudyDescriptions(List<String> studyDescriptions) {
        // The LinkedHashSet keeps the first position of each description, so ["CT Head", " ", "CT
        // Head", "CT Chest"] gives "CT Head, CT Chest". Descriptions are not trimmed, so "CT Head"
        // and "CT Head " count as different.
        LinkedHashSet<String> uniqueFormattedDescriptions = new LinkedHashSet<String>();
        for (String studyDescription : studyDescriptions) {
            String formatted = studyDescription;
            if (!StringUtils.isBlank(formatted)) {
                uniqueFormattedDescriptions.add(formatted);
            }
        }
        return StringJoin.collectionJoin(uniqueFormattedDescriptions, ", ");
    }

}
