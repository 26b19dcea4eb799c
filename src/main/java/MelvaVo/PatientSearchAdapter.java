/*
 * Adapts the outcome of a patient search Callable into BreakGlassResultListener calls on every
 * listener in its list.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

final class PatientSearchAdapter extends CallAdapter {
    final List listeners;

    PatientSearchAdapter(List listeners) {
        this.listeners = listeners;
    }

    public void notifyResults(List<Patient> patients) {
        for (Object obj : listeners) {
            BreakGlassResultListener listener = (BreakGlassResultListener) obj;
            // Each listener receives an immutable copy of the list, so no listener can change it.
            listener.onResults(ImmutableList.copyOf(patients));
        }
    }

    @Override
    public void handleException(Exception e) {
        for (Object obj : listeners) {
            BreakGlassResultListener listener = (BreakGlassResultListener) obj;
            listener.onComplete();
        }

        // Listeners hear onComplete before the failure is logged; in the dialog this shows the
        // error panel.
        DebugManager.getDefault().printException("Failed to search for restricted patient", e);
    }

    @Override
    public void handleSuccess(Object result) {
        notifyResults((List<Patient>) result);
    }
}
