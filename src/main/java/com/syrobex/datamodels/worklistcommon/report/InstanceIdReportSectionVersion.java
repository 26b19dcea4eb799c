/*
 * Identifies a report section version by a pair of instance ids, one for the report and one for
 * the section, and implements the marker interface ReportSectionVersion. Instances are immutable:
 * the constructor rejects a null for either id. Equality and hashing use both ids, so two
 * instances built from the same pair can stand in for each other as map keys or set members.
 * InstanceIdReportSectionVersionTransferObject1 converts instances to and from a mutable serial
 * form.
 */
package com.syrobex.datamodels.worklistcommon.report;

import static com.google.common.base.Preconditions.checkNotNull;

public final class InstanceIdReportSectionVersion implements ReportSectionVersion
{
    private final String mReportInstanceId;
    private final String mSectionInstanceId;

    public InstanceIdReportSectionVersion(String reportInstanceId, String sectionInstanceId)
    {
        // checkNotNull throws NullPointerException on null, so both fields hold a value for every
        // instance made here.
        mReportInstanceId = checkNotNull(reportInstanceId);
        mSectionInstanceId = checkNotNull(sectionInstanceId);
    }

    public String getReportInstanceId()
    {
        return mReportInstanceId;
    }

    public String getSectionInstanceId()
    {
        return mSectionInstanceId;
    }

    @Override
    public String toString()
    {
        return "InstanceIdReportSectionVersion: ReportInstanceId[" + getReportInstanceId() +
                "] SectionInstanceId[" + getSectionInstanceId() + "]";
    }

    @Override
    public int hashCode()
    {
        // Combines the two id hashes in a fixed order. For example, with id hashes 1 and 2 the
        // result is 31 * (31 * 1 + 1) + 2 = 994, while swapping the ids gives 31 * (31 * 1 + 2) +
        // 1 = 1024.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mReportInstanceId == null) ? 0 : mReportInstanceId.hashCode());
        result = prime * result + ((mSectionInstanceId == null) ? 0 : mSectionInstanceId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact class, so an instance is equal only to another
        // InstanceIdReportSectionVersion whose report id and section id are both equal.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        InstanceIdReportSectionVersion other = (InstanceIdReportSectionVersion) obj;
        if (mReportInstanceId == null)
        {
            if (other.mReportInstanceId != null)
            {
                return false;
            }
        }
        else if (!mReportInstanceId.equals(other.mReportInstanceId))
        {
            return false;
        }
        if (mSectionInstanceId == null)
        {
            if (other.mSectionInstanceId != null)
            {
                return false;
            }
        }
        else if (!mSectionInstanceId.equals(other.mSectionInstanceId))
        {
            return false;
        }
        return true;
    }
}
