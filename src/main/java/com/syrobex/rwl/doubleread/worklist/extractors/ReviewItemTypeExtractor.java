package com.syrobex.rwl.doubleread.worklist.extractors;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemType;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

/**
 * Extracts a display string for a given worklist order based on the type for its related report review item if one
 * exist. If none exist or the provided order is not part of an existing review item, an empty string is returned.
 */
public class ReviewItemTypeExtractor implements WorklistOrderComparableExtractor {

    private static final String APPROVAL_UI_TEXT = "Approval of edits";
    private static final String NORMAL_UI_TEXT = "Second read";
    private static final String UNKNOWN_ACTION_BASE_UI_TEXT = "Unknown action";

    private final DoubleReadingReviewItemCache mReportReviewItemCache;

    public ReviewItemTypeExtractor(DoubleReadingReviewItemCache cache) {
        // A null cache fails here at construction rather than on the first extracted row.
        mReportReviewItemCache = Preconditions.checkNotNull(cache);
    }

    @Override
    public Comparable<?> extractValue(WorklistOrder order) {
        Optional<ReportReviewItem> reviewItem = mReportReviewItemCache.get(order.getAccessionNumber());

        // Orders without a review item get an empty string, so they sort before every labelled
        // type.
        if (!reviewItem.isPresent()) {
            return "";
        }
        ReportReviewItemType type = reviewItem.get().getReviewType();
        // Comparing from the constant side means a null type falls through these two checks rather
        // than throwing here.
        if (ReportReviewItemType.APPROVAL.equals(type)) {
            return APPROVAL_UI_TEXT;
        }
        if (ReportReviewItemType.NORMAL.equals(type)) {
            return NORMAL_UI_TEXT;
        }
        // Any other type gets a fallback label that includes its name, e.g. a type named FOO shows
        // as "Unknown action [FOO]".
        return UNKNOWN_ACTION_BASE_UI_TEXT + " [" + type.getName() + "]";
    }

}
