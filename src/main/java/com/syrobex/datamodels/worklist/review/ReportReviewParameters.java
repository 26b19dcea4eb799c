/*
 * Tells a report review what to do with diagnostic codes, using three states: an absent Optional
 * leaves the codes unchanged, a present empty set removes all of them, and a present non-empty set
 * supplies new codes. Instances come from the create factories or the two shared constants.
 * Equality and hashing compare only the wrapped Optional.
 */
package com.syrobex.datamodels.worklist.review;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;

import java.util.Objects;

public class ReportReviewParameters {
    /**
     * Not declared final, but it is assigned only in the constructor.
     */
    private Optional<ImmutableSet<DiagnosticCode>> mNewDiagnosticCodes;

    private ReportReviewParameters(Optional<ImmutableSet<DiagnosticCode>> newDiagnosticCodes) {
        mNewDiagnosticCodes = Preconditions.checkNotNull(newDiagnosticCodes);
    }

    /**
     * Also true for ERASE_ALL_DIAGNOSTIC_CODES, because an empty set is still a present value.
     */
    public boolean hasNewDiagnosticCodes() {
        return mNewDiagnosticCodes.isPresent();
    }

    public Optional<ImmutableSet<DiagnosticCode>> getNewDiagnosticCodes() {
        return mNewDiagnosticCodes;
    }

    /**
     * Optional.of rejects null, so a null set throws NullPointerException here rather than meaning
     * no change.
     */
    public static final ReportReviewParameters create(ImmutableSet<DiagnosticCode> newDiagnosticCodes) {
        return ReportReviewParameters.create(Optional.of(newDiagnosticCodes));
    }

    /**
     * Passing Optional.absent() gives a value equal to NO_CHANGE, though not the same instance.
     */
    public static final ReportReviewParameters create(Optional<ImmutableSet<DiagnosticCode>> newDiagnosticCodes) {
        return new ReportReviewParameters(newDiagnosticCodes);
    }

    public static final ReportReviewParameters NO_CHANGE = new ReportReviewParameters(Optional.absent());
    public static final ReportReviewParameters ERASE_ALL_DIAGNOSTIC_CODES =
            new ReportReviewParameters(Optional.<ImmutableSet<DiagnosticCode>>of(ImmutableSet.<DiagnosticCode>builder()
                    .build()));

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The constructor never stores null, so the hash is always 31 plus the Optional's hash.
        result = prime * result + ((mNewDiagnosticCodes == null) ? 0 : mNewDiagnosticCodes.hashCode());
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
        ReportReviewParameters other = (ReportReviewParameters)obj;
        if (mNewDiagnosticCodes == null) {
            if (other.mNewDiagnosticCodes != null) {
                return false;
            }
        } else if (!mNewDiagnosticCodes.equals(other.mNewDiagnosticCodes)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the Optional's own string form, so NO_CHANGE and ERASE_ALL_DIAGNOSTIC_CODES print
        // differently.
        return Objects.toString(mNewDiagnosticCodes);
    }
}
