/*
 * Copies an AssignedPeerReview's order to review, flagged date and peer review request id into
 * plain fields, and readResolve builds a new AssignedPeerReview from those three values. The
 * no-argument constructor leaves the fields null, null and zero.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;

import java.util.Date;

public class AssignedPeerReviewTransferObject1
{
    private WorklistOrder mOrderToReview;
    private Date mFlaggedDate;
    private long mPeerReviewRequestId;

    public AssignedPeerReviewTransferObject1()
    {
    }

    public AssignedPeerReviewTransferObject1(final AssignedPeerReview assignedPeerReview)
    {
        mOrderToReview = assignedPeerReview.getOrderToReview();
        mFlaggedDate = assignedPeerReview.getFlaggedDate();
        mPeerReviewRequestId = assignedPeerReview.getPeerReviewRequestId();
    }

    /**
     * Builds a new AssignedPeerReview each time it is called, from whatever the three fields hold
     * at that moment.
     */
    public AssignedPeerReview readResolve()
    {
        return new AssignedPeerReview(mOrderToReview, mFlaggedDate, mPeerReviewRequestId);
    }
}
