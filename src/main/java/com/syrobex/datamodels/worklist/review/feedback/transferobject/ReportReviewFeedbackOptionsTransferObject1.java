/*
 * Mutable carrier for ReportReviewFeedbackOptions. Its scores and actions are copied into new
 * array lists, and its options stay FeedbackOption objects rather than
 * FeedbackOptionTransferObject1.
 */
package com.syrobex.datamodels.worklist.review.feedback.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.review.feedback.FeedbackOption;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;

import java.util.Collection;

public class ReportReviewFeedbackOptionsTransferObject1 {

    private Collection<FeedbackOption> mActions;
    private FeedbackOption mBestScore;
    private Collection<FeedbackOption> mScores;

    public ReportReviewFeedbackOptionsTransferObject1() {
    }

    public ReportReviewFeedbackOptionsTransferObject1(ReportReviewFeedbackOptions feedbackOptions) {
        mScores = Lists.newArrayList(feedbackOptions.getScores());
        mActions = Lists.newArrayList(feedbackOptions.getActions());
        mBestScore = feedbackOptions.getBestScore();
    }

    /**
     * Rebuilding reruns all the constructor checks; after the empty constructor with no fields
     * set, the null scores fail with IllegalArgumentException.
     */
    public ReportReviewFeedbackOptions readResolve() {
        return new ReportReviewFeedbackOptions(mScores, mActions, mBestScore);
    }

}
