/*
 * An immutable holder for three optional signing inputs: a reviewer map from signing level to an
 * optional string, a set of diagnostic codes and a signature type. Each part is an Optional that
 * must itself be non-null. Equality, hashing and toString all cover all three parts.
 */
package com.syrobex.datamodels.signing;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;

public class SigningParameters {

    private final Optional<ImmutableMap<SigningLevel, Optional<String>>> mReviewers;
    private final Optional<ImmutableSet<DiagnosticCode>> mDiagnosticCodes;
    private final Optional<SignatureType> mSignatureType;

    /**
     * Package-private, so instances are created only from within this package. Passing null
     * instead of Optional.absent() for any part throws NullPointerException.
     */
    SigningParameters(
            Optional<ImmutableMap<SigningLevel, Optional<String>>> reviewers,
            Optional<ImmutableSet<DiagnosticCode>> diagnosticCodes,
            Optional<SignatureType> signatureType) {
        mReviewers = Preconditions.checkNotNull(reviewers);
        mDiagnosticCodes = Preconditions.checkNotNull(diagnosticCodes);
        mSignatureType = Preconditions.checkNotNull(signatureType);
    }

    public Optional<ImmutableMap<SigningLevel, Optional<String>>> getReviewers() {
        return mReviewers;
    }

    public Optional<ImmutableSet<DiagnosticCode>> getDiagnosticCodes() {
        return mDiagnosticCodes;
    }

    public Optional<SignatureType> getSignatureType() {
        return mSignatureType;
    }

    @Override
    public String toString() {
        // With all parts absent, this gives "Reviewers [no reviewers] DiagnosticCodes[no codes]
        // SignatureType[no signature type]"; only the first label is followed by a space.
        return "Reviewers " + (mReviewers.isPresent() ? mReviewers.get() : "[no reviewers]") + " DiagnosticCodes"
                + (mDiagnosticCodes.isPresent() ? mDiagnosticCodes.get() : "[no codes]") + " SignatureType"
                + (mSignatureType.isPresent() ? mSignatureType.get() : "[no signature type]");
    }

    /**
     * Combines the three field hashes with multiplier 31, over the same fields that equals
     * compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDiagnosticCodes == null) ? 0 : mDiagnosticCodes.hashCode());
        result = prime * result + ((mReviewers == null) ? 0 : mReviewers.hashCode());
        result = prime * result + ((mSignatureType == null) ? 0 : mSignatureType.hashCode());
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
        // Requires exactly this class, so an instance of a subclass is never equal to a
        // SigningParameters.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SigningParameters rhs = (SigningParameters) obj;
        // Diagnostic codes are held as an ImmutableSet, so two parameter objects with the same
        // codes in a different order still compare equal.
        if (mDiagnosticCodes == null) {
            if (rhs.mDiagnosticCodes != null) {
                return false;
            }
        } else if (!mDiagnosticCodes.equals(rhs.mDiagnosticCodes)) {
            return false;
        }
        if (mReviewers == null) {
            if (rhs.mReviewers != null) {
                return false;
            }
        } else if (!mReviewers.equals(rhs.mReviewers)) {
            return false;
        }
        if (mSignatureType == null) {
            if (rhs.mSignatureType != null) {
                return false;
            }
        } else if (!mSignatureType.equals(rhs.mSignatureType)) {
            return false;
        }
        return true;
    }
}
