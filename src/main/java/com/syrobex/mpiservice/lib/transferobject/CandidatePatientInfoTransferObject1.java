/*
 * Carries a CandidatePatientInfo field by field for serialization, and rebuilds the immutable
 * domain object from those fields after the fields are read back.
 */
package com.syrobex.mpiservice.lib.transferobject;

import com.syrobex.mpiservice.lib.CandidatePatientInfo;

public class CandidatePatientInfoTransferObject1
{
    private String mPatientId;
    private Double mConfidence;

    /**
     * Leaves the fields null until they are filled in.
     */
    public CandidatePatientInfoTransferObject1()
    {

    }

    /**
     * Copies both values without checks, so a null confidence stays null.
     */
    public CandidatePatientInfoTransferObject1(CandidatePatientInfo theCandidatePatientInfo)
    {
        mPatientId = theCandidatePatientInfo.getPatientId();
        mConfidence = theCandidatePatientInfo.getConfidence();
    }

    /**
     * Turns the transfer form back into the domain object.
     */
    public CandidatePatientInfo readResolve()
    {
        // Named readResolve so that a deserializer honouring that hook returns the domain object
        // in place of this transfer form.
        return new CandidatePatientInfo(mPatientId, mConfidence);
    }
}
