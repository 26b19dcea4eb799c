/*
 * Immutable snapshot of a report as it is presented for review: text to display, text to edit, the
 * report version, the dictation date, and optionally the dictating user and diagnostic codes. The
 * constructor passes each string through StringCheck and null-checks the date and the two
 * Optionals. As a result, the null branches for those three fields in hashCode and equals are
 * never taken for built instances. Equality and hashing cover all six fields in the same order.
 */
package com.syrobex.datamodels.worklist.review;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Date;

public class ReportToReview {
    /**
     * Display text and editable text are held as separate values and may differ.
     */
    private final String mReportTextToShow;
    private final String mReportTextToEdit;
    private final Optional<WorklistPersonName> mDictatingUser;
    /**
     * The Date reference is stored as passed and returned as is, not copied.
     */
    private final Date mDictationDate;
    private final String mReportVersion;
    /**
     * A list keeps code order and allows repeats, and an absent Optional is distinct from a
     * present empty list.
     */
    private final Optional<ImmutableList<DiagnosticCode>> mDiagnosticCodes;

    public ReportToReview(String reportTextToShow, String reportTextToEdit,
            Optional<WorklistPersonName> dictatingUser, Date dictationDate, String reportVersion,
            Optional<ImmutableList<DiagnosticCode>> diagnosticCodes) {
        // Each string keeps whatever StringCheck.checkStringNotBlank returns for it.
        mReportTextToShow = StringCheck.checkStringNotBlank(reportTextToShow);
        mReportTextToEdit = StringCheck.checkStringNotBlank(reportTextToEdit);
        mDictatingUser = Preconditions.checkNotNull(dictatingUser);
        mDictationDate = Preconditions.checkNotNull(dictationDate);
        mReportVersion = StringCheck.checkStringNotBlank(reportVersion);
        mDiagnosticCodes = Preconditions.checkNotNull(diagnosticCodes);
    }

    public String getReportTextToShow() {
        return mReportTextToShow;
    }

    public String getReportTextToEdit() {
        return mReportTextToEdit;
    }

    public Optional<WorklistPersonName> getDictatingUser() {
        return mDictatingUser;
    }

    public Date getDictationDate() {
        return mDictationDate;
    }

    public String getReportVersion() {
        return mReportVersion;
    }

    public Optional<ImmutableList<DiagnosticCode>> getDiagnosticCodes() {
        return mDiagnosticCodes;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Fields fold in a fixed order as result = 31 * result + fieldHash, starting from 1; for
        // example, the first step gives 31 + h when the codes hash to h.
        result = prime * result + ((getDiagnosticCodes() == null) ? 0 : getDiagnosticCodes().hashCode());
        result = prime * result + ((mDictatingUser == null) ? 0 : mDictatingUser.hashCode());
        result = prime * result + ((mDictationDate == null) ? 0 : mDictationDate.hashCode());
        result = prime * result + ((mReportTextToEdit == null) ? 0 : mReportTextToEdit.hashCode());
        result = prime * result + ((mReportTextToShow == null) ? 0 : mReportTextToShow.hashCode());
        result = prime * result + ((mReportVersion == null) ? 0 : mReportVersion.hashCode());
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReportToReview other = (ReportToReview)obj;
        // Fields are compared in the same order as in hashCode, and the first mismatch returns
        // false.
        if (getDiagnosticCodes() == null) {
            if (other.getDiagnosticCodes() != null) {
                return false;
            }
        } else if (!getDiagnosticCodes().equals(other.getDiagnosticCodes())) {
            return false;
        }
        if (mDictatingUser == null) {
            if (other.mDictatingUser != null) {
                return false;
            }
        } else if (!mDictatingUser.equals(other.mDictatingUser)) {
            return false;
        }
        if (mDictationDate == null) {
            if (other.mDictationDate != null) {
                return false;
            }
        } else if (!mDictationDate.equals(other.mDictationDate)) {
            return false;
        }
        if (mReportTextToEdit == null) {
            if (other.mReportTextToEdit != null) {
                return false;
            }
        } else if (!mReportTextToEdit.equals(other.mReportTextToEdit)) {
            return false;
        }
        if (mReportTextToShow == null) {
            if (other.mReportTextToShow != null) {
                return false;
            }
        } else if (!mReportTextToShow.equals(other.mReportTextToShow)) {
            return false;
        }
        if (mReportVersion == null) {
            if (other.mReportVersion != null) {
                return false;
            }
        } else if (!mReportVersion.equals(other.mReportVersion)) {
            return false;
        }
        // Reached only when all six fields match.
        return true;
    }
}
