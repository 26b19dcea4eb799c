/*
 * Receives the outcome of a break-glass search: failure, cancellation, the found patients, or
 * completion.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.ImmutableList;

interface BreakGlassResultListener
{
    void onFailure();
    void onCancel();
    void onResults(ImmutableList<Patient> foundPatients);
    void onComplete();
}
