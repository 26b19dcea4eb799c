/*
 * Patient identifier value type with helpers that turn strings or string collections into
 * PatientId objects through the public STRING_TO_PATIENT_ID_FN. Unlike AccessionNumber, the
 * constructor adds no emptiness check of its own.
 */
package com.syrobex.datamodels.commonidentifiers;

import com.google.common.collect.Sets;
import com.syrobex.common.utilities.lib.StringValueBase;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class PatientId extends StringValueBase<PatientId> {

    public PatientId(String val) {
        super(val);
    }

    public static Collection<PatientId> transform(Collection<String> patientIds) {
        return patientIds.stream().map(STRING_TO_PATIENT_ID_FN).collect(Collectors.toList());
    }

    /**
     * Duplicates collapse by equality, and any null inputs become one null element.
     */
    public static Set<PatientId> transformToSet(Collection<String> patientIds) {
        return Sets.newHashSet(transform(patientIds));
    }

    public static PatientId transform(String patientId) {
        return STRING_TO_PATIENT_ID_FN.apply(patientId);
    }

    /**
     * Null passes through as null rather than reaching the constructor.
     */
    public static final Function<String, PatientId> STRING_TO_PATIENT_ID_FN = new Function<String, PatientId>() {
        @Override
        public PatientId apply(String input) {
            if (input == null) {
                return null;
            }
            return new PatientId(input);
        }
    };
}
