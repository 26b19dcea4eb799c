/*
 * Reports several matching patients, with the count in the title and one formatted line per
 * patient in the body.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

public class MultipleMatchesResult implements BreakGlassResultMessage
{
    private static final String matchCountFormat = DicomSearchLocalization.getLocalizedString("BreakGlassResultMany.MatchingPatientsFound.Message");
    private final ImmutableList<Patient> patients;

    public MultipleMatchesResult(ImmutableList<Patient> patients)
    {
        this.patients = patients;
    }

    @Override
    public String getTitle()
    {
        // The localized format receives the list size; with 4 patients its placeholder is filled
        // with 4.
        return String.format(matchCountFormat, patients.size());
    }

    @Override
    public String getMessage()
    {
        return PatientFormatter.formatPatientList(this.patients);
    }
}
