/*
 * Turns the end of a demo search delay into patient results. On success it builds at most one
 * synthetic patient from the values captured when the search started; on failure it signals
 * onComplete to each listener.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import DateUtilities.DateUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

class SearchResultAdapter extends CallAdapter {
    final String birthDate;
    final String patientId;
    final String patientName;
    final List listeners;
    final DelayedSearchDispatcher owner;

    SearchResultAdapter(DelayedSearchDispatcher owner, String birthDate, String patientId, String patientName, List listeners) {
        this.owner = owner;
        this.birthDate = birthDate;
        this.patientId = patientId;
        this.patientName = patientName;
        this.listeners = listeners;
    }

    public void notifyResults(Void aVoid) {
        List<Patient> patients = Lists.newArrayList();

        // A patient is only produced when the birth date parses as valid. A search by ID passes
        // today's yyyyMMdd, and when that parses as valid one male patient with the ID as both ID
        // and name comes back. An unparseable date yields an empty list, and the dialog then hides
        // its Access button.
        if (!DateUtilities.isInvalidSyrobexDate(DateUtilities.parseSyrobexDate(birthDate, ""))) {
            Patient patient = new Patient();
            patient.setPatientId(patientId);
            patient.setPatientSex("M");
            patient.setPatientName(patientName);
            patient.setPatientBirthDate(birthDate);
            patients.add(patient);
        }

        for (Object obj : listeners) {
            BreakGlassResultListener listener = (BreakGlassResultListener) obj;
            listener.onResults(ImmutableList.copyOf(patients));
        }
    }

    @Override
    public void handleException(Exception e) {
        for (Object obj : listeners) {
            BreakGlassResultListener listener = (BreakGlassResultListener) obj;
            listener.onComplete();
        }
    }

    @Override
    public void handleSuccess(Object result) {
        notifyResults((Void) result);
    }
}
