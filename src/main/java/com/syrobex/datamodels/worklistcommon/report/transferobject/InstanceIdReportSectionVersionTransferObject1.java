/*
 * Serial form of InstanceIdReportSectionVersion. The copying constructor captures both ids. The
 * no-arg constructor leaves them null for later filling. readResolve rebuilds the immutable value.
 */
package com.syrobex.datamodels.worklistcommon.report.transferobject;

import com.syrobex.datamodels.worklistcommon.report.InstanceIdReportSectionVersion;

public class InstanceIdReportSectionVersionTransferObject1
{
    private String mReportInstanceId;
    private String mSectionInstanceId;

    public InstanceIdReportSectionVersionTransferObject1()
    {
    }

    public InstanceIdReportSectionVersionTransferObject1(InstanceIdReportSectionVersion version)
    {
        mReportInstanceId = version.getReportInstanceId();
        mSectionInstanceId = version.getSectionInstanceId();
    }

    /**
     * Throws NullPointerException from the value's constructor if either id was never filled.
     */
    public InstanceIdReportSectionVersion readResolve()
    {
        return new InstanceIdReportSectionVersion(mReportInstanceId, mSectionInstanceId);
    }
}
