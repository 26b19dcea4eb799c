/*
 * Maps a candidate patient record to its patient id, so candidate lists can become id lists.
 */
package com.syrobex.rwl.todo.engine;

import com.google.common.base.Function;
import com.syrobex.mpiservice.lib.CandidatePatientInfo;

final class CandidatePatientIdExtractor implements Function<CandidatePatientInfo, String> {
    @Override
    public String apply(CandidatePatientInfo input) {
        return input.getPatientId();
    }
}
