/*
 * Looks up a single patient by ID through the proxy and reports the outcome as a list.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;

class UnrestrictedPatientLookup implements Callable {
    final String patientId;
    final PatientLookupService owner;

    UnrestrictedPatientLookup(PatientLookupService owner, String patientId) {
        this.owner = owner;
        this.patientId = patientId;
    }

    public List<Patient> findPatient() throws Exception {
        List<Patient> patients = Lists.newArrayList();
        Patient patient = owner.service.findPatientUnrestricted(patientId);

        // A null from the proxy becomes an empty list, so the dialog shows no matches rather than
        // a failure; exceptions from the proxy reach the callback's handleException.
        if (patient != null) {
            patients.add(patient);
        }
        return ImmutableList.copyOf(patients);
    }

    @Override
    public Object call() throws Exception {
        return findPatient();
    }
}
