/*
 * Asks the proxy to grant the current user access to one patient when run; any exception goes to
 * the CallListener passed to PatientLookupService.grantAccess.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class GrantAccessTask implements Callable {
    final String patientId;
    final PatientLookupService owner;

    GrantAccessTask(PatientLookupService owner, String patientId) {
        this.owner = owner;
        this.patientId = patientId;
    }

    public Void grantAccess() throws Exception {
        owner.service.selfGrantAccessToPatient(patientId);
        return null;
    }

    @Override
    public Object call() throws Exception {
        return grantAccess();
    }
}
