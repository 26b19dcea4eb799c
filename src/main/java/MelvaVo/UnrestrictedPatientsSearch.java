/*
 * Runs a name-and-birth-date patient search through the proxy as a Callable for
 * PatientLookupService.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import java.util.List;
import java.util.concurrent.Callable;

class UnrestrictedPatientsSearch implements Callable {
    final String patientName;
    final String birthDate;
    final PatientLookupService owner;

    UnrestrictedPatientsSearch(PatientLookupService owner, String patientName, String birthDate) {
        this.owner = owner;
        this.patientName = patientName;
        this.birthDate = birthDate;
    }

    public List<Patient> findPatients() throws Exception {
        // The proxy's list is returned unchanged; PatientSearchAdapter copies it for each
        // listener, and any exception reaches its handleException.
        return owner.service.findPatientsUnrestricted(patientName, birthDate);
    }

    @Override
    public Object call() throws Exception {
        return findPatients();
    }
}
