/*
 * Reads keys and codes out of transcriptionist worklist procedures: extractPriorityCodes gathers
 * the non-blank priorities of one procedure's scheduled steps, and extractPacsKeys applies
 * extractPacsKey to each procedure in a list, pairing the order's accession number with the
 * requested procedure id.
 */
package com.syrobex.datamodels.transcriptionistworklist;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.PacsKey;

import java.util.Set;

public class TranscriptionistWorklistProcedureUtils {
    public static Set<String> extractPriorityCodes(TranscriptionistWorklistProcedure procedure) {
        Set<String> priorityCodes = Sets.newHashSet();
        for (TranscriptionistWorklistProcedureStep step : procedure.getScheduledProcedureSteps()) {
            String priority = step.getProperty(TranscriptionistWorklistProcedureStep.Priority);
            // Blank priorities are skipped and repeats collapse in the set, so steps with
            // priorities "A", "", "A", "B" give {"A", "B"}.
            if (StringCheck.isStringBlank(priority)) {
                continue;
            }
            priorityCodes.add(priority);
        }
        return priorityCodes;
    }

    public static ImmutableSet<PacsKey> extractPacsKeys(ImmutableList<TranscriptionistWorklistProcedure> procedures) {
        ImmutableSet.Builder<PacsKey> keys = ImmutableSet.builder();
        // The ImmutableSet keeps the first-seen order of the keys, and procedures whose PacsKeys
        // are equal contribute one entry.
        for (TranscriptionistWorklistProcedure procedure : procedures) {
            keys.add(extractPacsKey(procedure));
        }
        return keys.build();
    }

    public static PacsKey extractPacsKey(TranscriptionistWorklistProcedure procedure) {
        // Throws NullPointerException with this message when the procedure has no order metadata;
        // the message string is built on every call, even when the check passes.
        Preconditions.checkNotNull(procedure.getTranscriptionistOrderMetadata(), "Procedure " + procedure + " must be part of an order");
        String accession = procedure.getTranscriptionistOrderMetadata().getAccessionNumber();
        String procedureNumber = procedure.getRequestedProcedureId();
        return new PacsKey(accession, procedureNumber);
    }
}
