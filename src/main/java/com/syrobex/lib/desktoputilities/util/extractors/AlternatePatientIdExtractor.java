/*
 * Maps a worklist order to its patient's alternate id for the one scope given at construction. It
 * yields "?" when the id is recorded only as unknown, and empty when there is no patient or no id
 * in that scope.
 */
package com.syrobex.lib.desktoputilities.util.extractors;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Extracts the appropriate Alternate Patient Id from a Worklist Order, ensuring
 * it is within the correct Patient Id scope.
 */
public class AlternatePatientIdExtractor {

    /**
     * Matched by set equality, so the "?" case applies only when UNKNOWN is the sole entry; a set
     * holding UNKNOWN plus real ids goes on to the scope filter.
     */
    private static final ImmutableSet<ScopedPatientId> UNKNOWN_ALTERNATE_PATIENT_ID = ImmutableSet.of(ScopedPatientId.UNKNOWN);

    private final PatientIdScope mScope;

    public AlternatePatientIdExtractor(PatientIdScope scope) {
        mScope = Objects.requireNonNull(scope);
    }

    public Optional<String> extract(WorklistOrder order) {
        var patient = order.getPatient();
        if (patient == null) {
            return Optional.empty();
        }

        Set<ScopedPatientId> alternatePatientIds = patient.getProperty(WorklistPatient.AlternatePatientIds);

        if (alternatePatientIds.equals(UNKNOWN_ALTERNATE_PATIENT_ID)) {
            return Optional.of("?");
        }

        return alternatePatientIds.stream()
                .filter(id -> id.getScope().equals(mScope))
                .findFirst()
                .map(ScopedPatientId::getValue);
    }
}
