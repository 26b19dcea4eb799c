/*
 * Decides from server control-file settings and the session's privileges whether the break-glass
 * feature is offered, and if so builds the Swing action that opens it. Each capability needs its
 * configuration flag, the access service and the user privilege all to be true, and the decision
 * is written to the trace log either way. The action is wired to a PatientLookupService over a
 * BreakGlassAccessServiceProxy built from the session's URL, user name and session ID provider. It
 * reads and drives the DicomSearchPane through PatientTextProvider and MatchSearchCallbacks.
 * PatientLookupService later calls createSearchListener to turn its listener lists into
 * CallListeners.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.dicomsearch.PeriodicSearchSettings;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;

import java.util.List;

import javax.swing.Action;

public class BreakGlassActions {
    /**
     * Returns null when search by patient ID is not enabled, even if the name-and-birth-date
     * variant is, so callers must handle a null action. For example, with the service available
     * and the configuration on but the privilege missing, breakGlassEnabled is false and the
     * result is null.
     */
    public static Action createBreakGlassAction(ViewerSession session, DicomSearchPane scriptHelper, PeriodicSearchSettings handler) {
        boolean serviceAvailable = BreakGlassSettings.isBreakGlassAccessServiceAvailable(session.getControlFile());
        boolean breakGlassConfiguration = BreakGlassSettings.isBreakGlassAccessEnabled(session.getControlFile());
        boolean augmentedBreakGlassConfiguration = BreakGlassSettings.isAugmentedBreakGlassAccessEnabled(session.getControlFile());
        boolean breakGlassPrivilege = BreakGlassSettings.hasBreakGlassPrivilege(session);
        boolean breakGlassEnabled = breakGlassConfiguration && serviceAvailable && breakGlassPrivilege;
        boolean augmentedBreakGlassPrivilege = BreakGlassSettings.hasAugmentedBreakGlassPrivilege(session);

        boolean augmentedBreakGlassEnabled =
                augmentedBreakGlassConfiguration && serviceAvailable && augmentedBreakGlassPrivilege;
        // Exact matching can only be forced when the augmented search is itself enabled; the
        // privacy setting alone has no effect.
        boolean forceExactMatch = augmentedBreakGlassEnabled &&
                BreakGlassSettings.isBreakGlassPatientPrivacyEnabled(session.getControlFile());

        // All flags are computed and traced before the early return, so the log explains why the
        // feature was left off.
        Log.trace("==== Trying to determine if the Break Glass Access feature should be enabled ===========");
        Log.trace("Break Glass Service" + (serviceAvailable ? " is " : " is not ") + " available");
        Log.trace("Break Glass Feature" + (breakGlassConfiguration ? " is " : " is not ")
                + "properly configured on the server");
        Log.trace("User" + (breakGlassPrivilege ? " has the " : " does not have the ")
                + "Break glass by patient Id privilege");
        Log.trace("Break Glass by patient Id will be" + (breakGlassEnabled ? " enabled " : " disabled "));
        Log.trace("Break Glass by patient name and date of birth Feature" +
                (augmentedBreakGlassConfiguration ? " is " : " is not ")
                + "properly configured on the server");
        Log.trace("User" + (augmentedBreakGlassPrivilege ? " has " : " does not have the ")
                + "Augmented Break glass (by patient name and date of birth) privilege");
        Log.trace("Break Glass by patient name and date of birth will be"
                + (augmentedBreakGlassEnabled ? " enabled " : " disabled "));
        if (augmentedBreakGlassEnabled) {
            Log.trace("When performing break-glass searches for patients by patient name and date of birth, the server configuration"
                    + (forceExactMatch ? " is" : " is not") + " set to force an exact match.");
        }
        Log.trace("----------------------------------------------------------------------------------------");
        if (!breakGlassEnabled) {
            return null;
        }
        MatchSearchCallbacks callbacks = new MatchSearchCallbacks(scriptHelper);
        BreakGlassAccessServiceProxy proxy = new BreakGlassAccessServiceProxy(
                session.getBaseUrl(),
                session.getUsername(),
                session.getSessionIdProvider());
        // The same instance is passed for two constructor arguments because it implements both
        // PatientAccessService and BreakGlassSearchService.
        PatientLookupService patientLookupService = new PatientLookupService(proxy);
        String agreementText = BreakGlassSettings.getAgreementText(session.getControlFile());
        SearchFieldValues userContext = createTextProvider(scriptHelper);
        return new BreakGlassAccessAction(
                scriptHelper,
                augmentedBreakGlassEnabled,
                forceExactMatch,
                patientLookupService,
                patientLookupService,
                agreementText,
                userContext,
                callbacks);
    }

    private static SearchFieldValues createTextProvider(DicomSearchPane scriptHelper) {
        return new PatientTextProvider(scriptHelper);
    }

    /**
     * Package-private so PatientLookupService can adapt its listener list; the returned adapter
     * forwards results or failures to every listener in that list.
     */
    static CallListener<List<Patient>> createSearchListener(List<BreakGlassResultListener> listeners) {
        return new PatientSearchAdapter(listeners);
    }
}
