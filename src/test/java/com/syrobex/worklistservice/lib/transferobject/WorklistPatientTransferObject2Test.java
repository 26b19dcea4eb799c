/*
 * Checks that calling readResolve on a transfer object left at its defaults, as when received
 * without alternate ids, builds a patient whose alternate ids are an empty set instead of failing.
 */
package com.syrobex.worklistservice.lib.transferobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistPatient;

import org.junit.jupiter.api.Test;

class WorklistPatientTransferObject2Test {

    @Test
    void aPatientReceivedWithoutAlternateIdsIsRebuilt() {
        WorklistPatientTransferObject2 received = new WorklistPatientTransferObject2();

        WorklistPatient patient = received.readResolve();

        assertEquals(ImmutableSet.of(), patient.getProperty(WorklistPatient.AlternatePatientIds));
    }
}
