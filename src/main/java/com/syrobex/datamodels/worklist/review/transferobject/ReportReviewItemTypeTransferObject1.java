/*
 * Serializes a review item type by its name only; readResolve restores whatever
 * ReportReviewItemType.fromString returns for that stored name.
 */
package com.syrobex.datamodels.worklist.review.transferobject;

import com.syrobex.datamodels.worklist.review.ReportReviewItemType;

public class ReportReviewItemTypeTransferObject1 {

    private String mName;

    @SuppressWarnings("unused")
    public ReportReviewItemTypeTransferObject1() {
    }

    public ReportReviewItemTypeTransferObject1(ReportReviewItemType type) {
        mName = type.getName();
    }

    public ReportReviewItemType readResolve() {
        return ReportReviewItemType.fromString(mName);
    }

}
