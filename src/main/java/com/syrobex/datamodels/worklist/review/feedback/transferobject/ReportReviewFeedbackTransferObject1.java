/*
 * Mutable carrier for ReportReviewFeedback. The copying constructor reads every getter and copies
 * the action set into an array list. readResolve passes the fields back to the constructor, which
 * validates them and rebuilds the immutable set.
 */
package com.syrobex.datamodels.worklist.review.feedback.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback.ActionTaken;

import java.util.Collection;

public class ReportReviewFeedbackTransferObject1 {

    private Collection<ActionTaken> mActions;
    private String mComment;
    private String mOriginalReport;
    private String mScore;
    private boolean mTriggersReviewApproval;

    public ReportReviewFeedbackTransferObject1() {
    }

    public ReportReviewFeedbackTransferObject1(ReportReviewFeedback feedback) {
        mScore = feedback.getScore();
        mComment = feedback.getComment();
        mActions = Lists.newArrayList(feedback.getActions());
        mOriginalReport = feedback.getOriginalReportString();
        mTriggersReviewApproval = feedback.triggersReviewApproval();
    }

    /**
     * mOriginalReport feeds the originalReportString argument, and the arguments follow the
     * constructor's order, not the field order.
     */
    public ReportReviewFeedback readResolve() {
        return new ReportReviewFeedback(mComment, mScore, mTriggersReviewApproval, mActions, mOriginalReport);
    }

}
