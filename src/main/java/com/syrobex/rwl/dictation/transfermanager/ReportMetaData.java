/*
 * Immutable holder for a report to be transferred: its basic metadata, the report content, an
 * organization code and an optional set of new diagnostic codes. The report text and type are read
 * through the held content rather than stored as separate fields.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.ReportContent;

public class ReportMetaData implements BasicMetaDataProvider {

    private final BasicMetaData mBasicMetaData;
    private final ReportContent mReportContent;
    private final String mOrganizationCode;
    private final Optional<ImmutableSet<DiagnosticCode>> mNewDiagnosticCodes;

    public ReportMetaData(BasicMetaData basicMetaData, ReportContent reportContent, String organizationCode,
        Optional<ImmutableSet<DiagnosticCode>> newDiagnosticCodes) {
        // Basic metadata, content and the Optional are required and fail fast with
        // NullPointerException. A missing organization code is stored as an empty string instead,
        // so getOrganizationCode never returns null.
        mBasicMetaData = Preconditions.checkNotNull(basicMetaData);
        mReportContent = Preconditions.checkNotNull(reportContent);
        mOrganizationCode = Strings.nullToEmpty(organizationCode);
        mNewDiagnosticCodes = Preconditions.checkNotNull(newDiagnosticCodes);
    }

    @Override
    public BasicMetaData getBasicMetaData() {
        return mBasicMetaData;
    }

    public String getReportText() {
        return mReportContent.getReportText();
    }

    public ReportType getReportType() {
        return mReportContent.getReportType();
    }

    public String getOrganizationCode() {
        return mOrganizationCode;
    }

    public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {
        return mNewDiagnosticCodes;
    }

}
