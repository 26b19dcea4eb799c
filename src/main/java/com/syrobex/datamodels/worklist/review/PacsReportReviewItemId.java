/*
 * Wraps a ScopedIdentifier as a report review item id, either built from a scope and identifier
 * list or taken as given, and passes scope and identifiers through to it. Equality and hashing
 * depend only on the wrapped identifier, so instances made by the two constructors compare equal
 * when their wrapped identifiers do.
 */
package com.syrobex.datamodels.worklist.review;

import com.syrobex.datamodels.identifiers.ScopedIdentifier;
import com.syrobex.datamodels.identifiers.ScopedIdentifierImpl;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PacsReportReviewItemId implements ReportReviewItemId {
    private final ScopedIdentifier mId;

    public PacsReportReviewItemId(String scope, List<String> identifiers) {
        // The whole identifier list is handed to the builder in one call, and the built identifier
        // is kept as the only state.
        mId = ScopedIdentifierImpl.builder(scope).addIdentifier(identifiers).build();
    }

    /**
     * No null check is made here; hashCode and equals treat a null id as a value of its own.
     */
    public PacsReportReviewItemId(ScopedIdentifier id) {
        mId = id;
    }

    public ScopedIdentifier getId() {
        return mId;
    }

    @Override
    public String getScope() {
        return mId.getScope();
    }

    @Override
    public List<String> getIdentifiers() {
        return mId.getIdentifiers();
    }

    @Override
    public String toString() {
        // Example: scope "S" with identifiers a and b gives "ReportReviewItemId(S) a,b".
        return "ReportReviewItemId(" + mId.getScope() + ") "
                + StringUtils.join(mId.getIdentifiers().iterator(), ','); //$NON-NLS-1$
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With result starting at 1, the hash is 31 plus the wrapped id's hash, or exactly 31 for
        // a null id.
        result = prime * result + ((getId() == null) ? 0 : mId.hashCode());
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
        // An exact class match is required, so another ReportReviewItemId implementation never
        // equals this one, even with the same scope and identifiers.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PacsReportReviewItemId other = (PacsReportReviewItemId)obj;
        if (mId == null) {
            if (other.mId != null) {
                return false;
            }
        } else if (!mId.equals(other.getId())) {
            return false;
        }
        return true;
    }
}
