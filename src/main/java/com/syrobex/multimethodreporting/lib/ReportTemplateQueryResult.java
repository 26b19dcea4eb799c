/*
 * Pairs a list of templates with a server status for one template query, and compares both values
 * in equals and hashCode.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;

import java.util.Collections;
import java.util.List;

public class ReportTemplateQueryResult
{
    private final List<MultiModalTemplate> mTemplates;
    private final ReportTemplateServerStatus mServerStatus;

    public ReportTemplateQueryResult(List<MultiModalTemplate> theTemplates, ReportTemplateServerStatus theServerStatus)
    {
        // The caller's list is kept without a copy, so later changes to that list show through
        // getTemplates.
        mTemplates = theTemplates;
        mServerStatus = theServerStatus;
    }

    public List<MultiModalTemplate> getTemplates()
    {
        // Returns a read-only view; changes must go through the original list, and a null list
        // throws NullPointerException here.
        return Collections.unmodifiableList(mTemplates);
    }

    public ReportTemplateServerStatus getServerStatus()
    {
        return mServerStatus;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mServerStatus == null ? 0 : mServerStatus.hashCode());
        // List hashes depend on element order, so the same templates in a different order give a
        // different hash.
        result = prime * result + (mTemplates == null ? 0 : mTemplates.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReportTemplateQueryResult other = (ReportTemplateQueryResult)obj;
        if (mServerStatus == null) {
            if (other.mServerStatus != null) {
                return false;
            }
        } else if (!mServerStatus.equals(other.mServerStatus)) {
            return false;
        }
        if (mTemplates == null) {
            if (other.mTemplates != null) {
                return false;
            }
        } else if (!mTemplates.equals(other.mTemplates)) {
            return false;
        }
        return true;
    }
}
