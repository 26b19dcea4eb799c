/*
 * Carries a review item identifier through serialization as a plain ScopedIdentifier. The
 * constructor takes the identifier out of the item id, and readResolve builds a new id from that
 * identifier's scope and identifiers.
 */
package com.syrobex.datamodels.worklist.review.transferobject;

import com.syrobex.datamodels.identifiers.ScopedIdentifier;
import com.syrobex.datamodels.worklist.review.PacsReportReviewItemId;

public class PacsReportReviewItemIdTransferObject1 {

    private ScopedIdentifier mId;

    @SuppressWarnings("unused")
    public PacsReportReviewItemIdTransferObject1() {
    }

    public PacsReportReviewItemIdTransferObject1(PacsReportReviewItemId id) {
        mId = id.getId();
    }

    public PacsReportReviewItemId readResolve() {
        return new PacsReportReviewItemId(mId.getScope(), mId.getIdentifiers());
    }

}
