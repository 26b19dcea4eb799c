/*
 * Pairs a report section version with the section's text, both required at construction, and
 * compares by value on both fields. Two instances with an equal version and equal content are
 * equal and hash alike, so they can be used interchangeably as keys or set members.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.report.ReportSectionVersion;

public class TranscribedReportSectionToEdit {

    private String mReportSectionContent;

    private ReportSectionVersion mReportSectionVersion;

    public TranscribedReportSectionToEdit(ReportSectionVersion reportSection,
                                          String reportSectionContent) {
        // checkNotNull throws NullPointerException on a null argument, so no instance is built
        // with a null field.
        mReportSectionVersion = Preconditions.checkNotNull(reportSection);
        mReportSectionContent = Preconditions.checkNotNull(reportSectionContent);
    }

    public ReportSectionVersion getReportSectionVersion() {
        return mReportSectionVersion;
    }

    public String getReportSectionContent() {
        return mReportSectionContent;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both fields feed the hash with the multiplier 31, content first, matching the two fields
        // equals compares.
        result = prime * result + ((mReportSectionContent == null) ? 0 : mReportSectionContent.hashCode());
        result = prime * result + ((mReportSectionVersion == null) ? 0 : mReportSectionVersion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a base instance, even
        // with equal fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TranscribedReportSectionToEdit other = (TranscribedReportSectionToEdit)obj;
        if (mReportSectionContent == null) {
            if (other.mReportSectionContent != null) {
                return false;
            }
        } else if (!mReportSectionContent.equals(other.mReportSectionContent)) {
            return false;
        }
        if (mReportSectionVersion == null) {
            if (other.mReportSectionVersion != null) {
                return false;
            }
        } else if (!mReportSectionVersion.equals(other.mReportSectionVersion)) {
            return false;
        }
        return true;
    }
}
