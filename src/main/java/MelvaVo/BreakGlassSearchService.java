/*
 * Starts break-glass searches by patient id or by name and birth date, reporting outcomes to each
 * listener passed in.
 */
package MelvaVo;

import java.util.List;

interface BreakGlassSearchService
{
    void searchByPatientId(String patientId, List<BreakGlassResultListener> resultListeners);
    void searchByNameAndBirthDate(String patientName, String birthDate, List<BreakGlassResultListener> resultListeners);
}
