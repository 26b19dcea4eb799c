/*
 * Pairs a patient id with a boxed confidence value. Both are fixed at construction, and the
 * confidence may be null.
 */
package com.syrobex.worklist.integration;

/**
 * A candidate patient id with the confidence that it is the current patient.
 */
public class PatientConfidenceLevel
{
    private final String mPatientId;
    private final Double mConfidenceLevel;

    public PatientConfidenceLevel(final String patientId, final Double confidenceLevel)
    {
        mPatientId = patientId;
        mConfidenceLevel = confidenceLevel;
    }

    public String getPatientId()
    {
        return mPatientId;
    }

    public Double getConfidenceLevel()
    {
        return mConfidenceLevel;
    }
}
