/*
 * Holds a query result's review items in an ArrayList so they can be serialized, and readResolve
 * turns that list back into a result backed by a HashSet.
 */
package com.syrobex.datamodels.worklist.review.transferobject;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemQueryResult;

import java.util.Collection;

public class ReportReviewItemQueryResultTransferObject1 {

    private Collection<ReportReviewItem> mReportReviewItems;

    @SuppressWarnings("unused")
    public ReportReviewItemQueryResultTransferObject1() {
    }

    public ReportReviewItemQueryResultTransferObject1(ReportReviewItemQueryResult result) {
        mReportReviewItems = Lists.newArrayList(result.getReportReviewItems());
    }

    public ReportReviewItemQueryResult readResolve() {
        // Rebuilding through a HashSet makes items that are equal under their equals method
        // collapse into one entry in the restored result.
        return new ReportReviewItemQueryResult(Sets.newHashSet(mReportReviewItems));
    }

}
