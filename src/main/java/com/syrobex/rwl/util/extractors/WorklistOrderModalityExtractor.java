/*
 * Lists the distinct modalities of an order's scheduled procedure steps across all of its
 * requested procedures. extractAllUniqueModalities walks every step of every procedure and gathers
 * trimmed, non-blank Modality values into a set. extractModalityString joins that set with ", ",
 * and extractValue delegates to it.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class WorklistOrderModalityExtractor implements WorklistOrderExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        return extractModalityString(order);
    }

    public static String extractModalityString(WorklistOrder order) {
        Set<String> modalities = extractAllUniqueModalities(order);
        // A null set means the order had no procedures, and it stays null here instead of becoming
        // an empty string. Procedures whose modalities are all blank give an empty set instead.
        if (modalities != null) {
            return StringJoin.collectionJoin(modalities, ", ");
        } else {
            return null;
        }
    }

    public static Set<String> extractAllUniqueModalities(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();

        if (requestedProcedures == null || requestedProcedures.size() == 0) {
            return null;
        }

        // A HashSet has no defined order, so both "CT, MR" and "MR, CT" are possible results.
        Set<String> uniqueModalities = new HashSet<String>();

        for (WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
            Collection<WorklistScheduledProcedureStep> scheduledProcedureSteps = requestedProcedure
                    .getScheduledProcedureSteps();
            for (WorklistScheduledProcedureStep scheduledProcedureStep : scheduledProcedureSteps) {
                String modality = scheduledProcedureStep.getProperty(WorklistScheduledProcedureStep.Modality);

                if (!StringUtils.isBlank(modality)) {
                    // Trimming before adding makes " CT" and "CT" count as one modality.
                    uniqueModalities.add(modality.trim());
                }
            }
        }

        return uniqueModalities;
    }

}
