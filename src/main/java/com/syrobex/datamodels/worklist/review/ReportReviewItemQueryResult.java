/*
 * Immutable result of a report review item query, holding a set of review items copied on
 * construction, with a shared EMPTY instance for no results. Equality, hashing and toString all go
 * to that set.
 */
package com.syrobex.datamodels.worklist.review;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Objects;
import java.util.Set;

public class ReportReviewItemQueryResult {
    /**
     * One shared empty result; because the stored set is immutable, callers sharing it cannot
     * change it for each other.
     */
    public static final ReportReviewItemQueryResult EMPTY = new ReportReviewItemQueryResult(Sets.newHashSet());

    private final Set<ReportReviewItem> mReportReviewItems;

    public ReportReviewItemQueryResult(Set<ReportReviewItem> reportReviewItems) {
        // A null set is rejected, and items that are equal by ReportReviewItem equality, which
        // ignores review type, collapse into one entry.
        mReportReviewItems = ImmutableSet.copyOf(Preconditions.checkNotNull(reportReviewItems));
    }

    public Set<ReportReviewItem> getReportReviewItems() {
        return mReportReviewItems;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mReportReviewItems);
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
        ReportReviewItemQueryResult other = (ReportReviewItemQueryResult)obj;
        return Objects.equals(mReportReviewItems, other.mReportReviewItems);
    }

    @Override
    public String toString() {
        return mReportReviewItems.toString();
    }
}
