/*
 * Immutable holder for the data needed to sign a report: the report content, plus an optional
 * organization code, overread reviewers, report class and set of new diagnostic codes. The
 * constructor throws a NullPointerException for any null argument, so a missing value must be
 * passed as an absent Guava Optional. Each getter returns the stored value unchanged.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;

public class ReportSignData {

    private final ReportContent mReportContent;
    /**
     * These are Guava Optionals, not java.util.Optional, so callers must build them with
     * com.google.common.base.Optional.
     */
    private final Optional<String> mOrganizationCode;
    private final Optional<ResidentWorkflowReviewers> mOverreadReviewers;
    private final Optional<DictationRequestReportClass> mDictationRequestReportClass;
    /**
     * Because this is a set, each diagnostic code appears at most once.
     */
    private final Optional<ImmutableSet<DiagnosticCode>> mNewDiagnosticCodes;

    public ReportSignData(ReportContent reportContent, Optional<String> organizationCode, Optional<ResidentWorkflowReviewers> overreadReviewers,
        Optional<DictationRequestReportClass> dictationRequestReportClass, Optional<ImmutableSet<DiagnosticCode>> newDiagnosticCodes) {

        mReportContent = Preconditions.checkNotNull(reportContent);
        mOrganizationCode = Preconditions.checkNotNull(organizationCode);
        mOverreadReviewers = Preconditions.checkNotNull(overreadReviewers);
        mDictationRequestReportClass = Preconditions.checkNotNull(dictationRequestReportClass);
        mNewDiagnosticCodes = Preconditions.checkNotNull(newDiagnosticCodes);
    }

    public Optional<String> getOrganizationCode() {

        return mOrganizationCode;
    }

    public ReportContent getReportContent() {

        return mReportContent;
    }

    public Optional<ResidentWorkflowReviewers> getOverreadReviewers() {

        return mOverreadReviewers;
    }

    public Optional<DictationRequestReportClass> getDictationRequestReportClass() {

        return mDictationRequestReportClass;
    }

    public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {

        return mNewDiagnosticCodes;
    }
}
