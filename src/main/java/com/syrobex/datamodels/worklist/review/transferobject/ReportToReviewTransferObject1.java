/*
 * Serializes a report under review by copying its two texts, dictation date, version, dictating
 * user and diagnostic codes into plain fields. An absent dictating user or code list is stored as
 * null. readResolve turns null back into absent, so presence is kept, and a present but empty code
 * list stays present and empty.
 */
package com.syrobex.datamodels.worklist.review.transferobject;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;
import java.util.List;

public class ReportToReviewTransferObject1 {

    private String mReportTextToEdit;
    private Date mDictationDate;
    private WorklistPersonName mDictatingUser;
    private String mReportTextToShow;
    private String mReportVersion;
    private List<DiagnosticCode> mDiagnosticCodes;

    @SuppressWarnings("unused")
    public ReportToReviewTransferObject1() {
    }

    public ReportToReviewTransferObject1(ReportToReview review) {
        mReportTextToEdit = review.getReportTextToEdit();
        mDictationDate = review.getDictationDate();
        mDictatingUser = review.getDictatingUser().orNull();
        mReportTextToShow = review.getReportTextToShow();
        mReportVersion = review.getReportVersion();
        this.mDiagnosticCodes = getDiagnosticCodes(review.getDiagnosticCodes());
    }

    public ReportToReview readResolve() {
        // The constructor takes the text to show before the text to edit, the reverse of how the
        // fields are read in. Both are Strings, so swapping them would compile silently.
        return new ReportToReview(mReportTextToShow, mReportTextToEdit, Optional.fromNullable(mDictatingUser),
                mDictationDate, mReportVersion, createDiagnosticCodes(mDiagnosticCodes));
    }

    /**
     * Returns null for an absent Optional; otherwise returns a mutable ArrayList copy of the codes
     * in their original order.
     */
    private static List<DiagnosticCode> getDiagnosticCodes(Optional<ImmutableList<DiagnosticCode>> rawDiagnosticCode) {
        if (!rawDiagnosticCode.isPresent()) {
            return null;
        } else {
            return Lists.newArrayList(rawDiagnosticCode.get());
        }
    }

    /**
     * Undoes getDiagnosticCodes: null becomes absent and any list becomes an ImmutableList copy. A
     * null element inside the list would make copyOf throw.
     */
    private static Optional<ImmutableList<DiagnosticCode>> createDiagnosticCodes(List<DiagnosticCode> diagnosticCodes) {
        if (diagnosticCodes == null) {
            return Optional.absent();
        }
        return Optional.of(ImmutableList.copyOf(diagnosticCodes));
    }
}
