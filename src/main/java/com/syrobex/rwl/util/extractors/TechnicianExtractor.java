/*
 * Turns an order's TechnicianNames property into formatted names joined with " | " for display and
 * sorting. The static extractTechnicianNames exposes the formatted collection for callers that
 * need the names separately.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;

public class TechnicianExtractor implements WorklistOrderComparableExtractor {

    @Override
    public Comparable<String> extractValue(WorklistOrder order) {
        Collection<String> technicianNames = extractTechnicianNames(order);
        // An empty collection returns "" directly, before any joining.
        if (technicianNames.isEmpty()) {
            return "";
        }
        return StringJoin.collectionJoin(technicianNames, " | ");
    }

    public static Collection<String> extractTechnicianNames(WorklistOrder order) {
        Collection<WorklistPersonName> technicianNames = order.getProperty(WorklistOrder.TechnicianNames);
        return ExtractorUtilities.extractFormattedWorklistPersonNames(technicianNames);
    }
}
