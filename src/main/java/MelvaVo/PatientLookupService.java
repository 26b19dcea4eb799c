/*
 * Connects the break-glass UI to the access-service proxy. Searches and access grants run as
 * Callables through CallableUtilities.execute with the event-thread invoker, while the
 * availability and granted-access checks call the proxy directly and block the caller. The task
 * classes reach the proxy through the package-private service field.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;
import java.util.concurrent.Callable;

class PatientLookupService implements PatientAccessService, BreakGlassSearchService {
    final BreakGlassAccessServiceProxy service;

    public PatientLookupService(BreakGlassAccessServiceProxy service) {
        this.service = service;
    }

    @Override
    public void grantAccess(String patientId, CallListener<Void> callback) {
        // Failures of the grant are delivered to the given callback, not thrown here.
        Callable<Void> grantAccessCallable = new GrantAccessTask(this, patientId);
        CallableUtilities.execute(grantAccessCallable, callback, Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void searchByPatientId(String patientId, List<BreakGlassResultListener> listeners) {
        Callable<List<Patient>> callable = new UnrestrictedPatientLookup(this, patientId);
        // Both searches wrap the listener list in a PatientSearchAdapter, so a failed lookup
        // reaches every listener as onComplete.
        CallListener<List<Patient>> callback = BreakGlassActions.createSearchListener(listeners);
        CallableUtilities.execute(callable, callback, Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public void searchByNameAndBirthDate(String name, String birthDate, List<BreakGlassResultListener> listeners) {
        Callable<List<Patient>> callable = new UnrestrictedPatientsSearch(this, name, birthDate);
        CallListener<List<Patient>> callback = BreakGlassActions.createSearchListener(listeners);
        CallableUtilities.execute(callable, callback, Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public boolean isAvailable() {
        return service.isDicomAccessGrantedSupported();
    }

    @Override
    public boolean isAccessGranted(String patientId) throws ServiceException {
        // Any ServiceException from the proxy propagates to the caller.
        return service.isDicomAccessGranted(patientId);
    }
}
