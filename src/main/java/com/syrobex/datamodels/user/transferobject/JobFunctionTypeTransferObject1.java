/*
 * Carries a JobFunctionType as its name alone and turns it back into a job function by looking
 * that name up, so nothing but the name survives a round trip.
 */
package com.syrobex.datamodels.user.transferobject;

import com.syrobex.datamodels.user.JobFunctionType;

/**
 * Transfer form of a JobFunctionType: its name.
 */
public class JobFunctionTypeTransferObject1 {

    private String mName;

    public JobFunctionTypeTransferObject1() {
    }

    public JobFunctionTypeTransferObject1(JobFunctionType source) {
        mName = source.getName();
    }

    public JobFunctionType readResolve() {
        // Known job functions come back as the shared constants.
        return JobFunctionType.getJobFunctionType(mName);
    }
}
