/*
 * Holds a patient id with a match confidence, both fixed at construction; the confidence is a
 * boxed Double, so it may be null and is returned as given.
 */
package com.syrobex.mpiservice.lib;

/**
 * A patient that the MPI finds may be the same person as the queried one, with the confidence of
 * the match.
 */
public class CandidatePatientInfo
{
    private final String mPatientId;
    private final Double mConfidence;

    public CandidatePatientInfo(String thePatientId, Double theConfidence)
    {
        mPatientId = thePatientId;
        mConfidence = theConfidence;
    }

    public String getPatientId()
    {
        return mPatientId;
    }

    public Double getConfidence()
    {
        return mConfidence;
    }
}
