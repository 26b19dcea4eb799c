/*
 * Transfer form of CandidatePatientResults that converts back to the domain type through
 * readResolve.
 */
package com.syrobex.mpiservice.lib.transferobject;

import com.syrobex.mpiservice.lib.CandidatePatientInfo;
import com.syrobex.mpiservice.lib.CandidatePatientResults;

import java.util.List;

public class CandidatePatientResultsTransferObject1
{
    private List<CandidatePatientInfo> mCandidatePatientInfos;

    /**
     * No-argument constructor leaves the list null until it is filled in.
     */
    public CandidatePatientResultsTransferObject1()
    {

    }

    public CandidatePatientResultsTransferObject1(CandidatePatientResults theCandidatePatientResults)
    {
        // Keeps a reference to the result's list rather than copying it.
        mCandidatePatientInfos = theCandidatePatientResults.getCandidatePatientInfos();
    }

    public CandidatePatientResults readResolve()
    {
        // Rebuilding goes through CandidatePatientResults, which copies the list; a null list here
        // throws NullPointerException.
        return new CandidatePatientResults(mCandidatePatientInfos);
    }
}
