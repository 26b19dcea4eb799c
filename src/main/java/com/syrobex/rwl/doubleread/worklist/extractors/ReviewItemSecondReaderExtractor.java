/*
 * Gives each worklist order a sortable text value naming the second reader of its report review
 * item, looked up in the shared cache by accession number. Orders with no cached review item get
 * an empty string, so they sort and display as blank.
 */
package com.syrobex.rwl.doubleread.worklist.extractors;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

/**
 * Provides a {@link Comparable} representation of the second reader.
 */
public class ReviewItemSecondReaderExtractor implements WorklistOrderComparableExtractor {

    private final DoubleReadingReviewItemCache mReportReviewItemCache;

    /**
     * The cache is stored without a null check, so a null cache only fails on the first
     * extractValue call.
     */
    public ReviewItemSecondReaderExtractor(DoubleReadingReviewItemCache reportReviewItemCache) {
        mReportReviewItemCache = reportReviewItemCache;
    }

    @Override
    public Comparable<String> extractValue(WorklistOrder order) {
        Optional<ReportReviewItem> optionalReviewItem = mReportReviewItemCache.get(order.getAccessionNumber());
        if (!optionalReviewItem.isPresent()) {
            return "";
        }
        // The username and person name come from the same cached item, and
        // ExtractorUtilities.renderPersonWithUsername combines them into the displayed string.
        return ExtractorUtilities.renderPersonWithUsername(optionalReviewItem.get().getSecondReaderUsername(),
                optionalReviewItem.get().getSecondReaderPersonName());
    }

}
