/*
 * Reports a single matching patient, with a fixed localized title and that patient's formatted
 * line as the body.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

public class SingleMatchResult implements BreakGlassResultMessage
{
    private static final String singleMatchText;
    private final ImmutableList<Patient> patients;

    static
    {
        singleMatchText = DicomSearchLocalization.getLocalizedString("BreakGlassResultSingleMatch.MatchingPatientFound.Message");
    }

    public SingleMatchResult(ImmutableList<Patient> patients)
    {
        this.patients = patients;
    }

    @Override
    public String getTitle()
    {
        return singleMatchText;
    }

    @Override
    public String getMessage()
    {
        // Formats the whole list; BreakGlassResultPane builds this result only when the list holds
        // exactly one patient.
        return PatientFormatter.formatPatientList(this.patients);
    }
}
