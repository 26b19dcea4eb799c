/*
 * Encodes three kinds of review parameters in one nullable list. Null means no change to the
 * diagnostic codes, an empty list means erase them all, and a non-empty list carries the new
 * codes. readResolve maps these back to NO_CHANGE, ERASE_ALL_DIAGNOSTIC_CODES, or create with an
 * immutable set.
 */
package com.syrobex.datamodels.worklist.review.transferobject;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;

import java.util.List;

public class ReportReviewParametersTransferObject1 {

    private List<DiagnosticCode> mNewDiagnosticCodes;

    @SuppressWarnings("unused")
    public ReportReviewParametersTransferObject1() {
    }

    public ReportReviewParametersTransferObject1(ReportReviewParameters parameters) {
        // If the parameters report new codes but the set is empty, the empty list comes back as
        // ERASE_ALL_DIAGNOSTIC_CODES rather than through create.
        if (parameters.hasNewDiagnosticCodes()) {
            mNewDiagnosticCodes = Lists.newArrayList(parameters.getNewDiagnosticCodes().get());
        } else {
            mNewDiagnosticCodes = null;
        }
    }

    public ReportReviewParameters readResolve() {
        // The null check must come before isEmpty: null marks the no-change case, and calling
        // isEmpty on it would throw.
        if (mNewDiagnosticCodes == null) {
            return ReportReviewParameters.NO_CHANGE;
        }

        if (mNewDiagnosticCodes.isEmpty()) {
            return ReportReviewParameters.ERASE_ALL_DIAGNOSTIC_CODES;
        } else {
            return ReportReviewParameters.create(ImmutableSet.copyOf(mNewDiagnosticCodes));
        }
    }

}
