/*
 * Holds a list of candidate patient entries, copied when the object is built.
 */
package com.syrobex.mpiservice.lib;

import java.util.ArrayList;
import java.util.List;

public class CandidatePatientResults
{
    private final List<CandidatePatientInfo> mCandidatePatientInfos;

    public CandidatePatientResults(List<CandidatePatientInfo> theCandidatePatientInfos)
    {
        // The copy keeps later changes to the caller's list out of this object; a null list throws
        // NullPointerException.
        mCandidatePatientInfos = new ArrayList<>(theCandidatePatientInfos);
    }

    public List<CandidatePatientInfo> getCandidatePatientInfos()
    {
        // Returns the internal list itself, so changes made through it stay in this object.
        return mCandidatePatientInfos;
    }
}
