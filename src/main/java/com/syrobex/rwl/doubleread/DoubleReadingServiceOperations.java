package com.syrobex.rwl.doubleread;

import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.concurrent.Future;

/**
 * Client-side double reading operations: starting, cancelling and cosigning report reviews, and
 * loading feedback options.
 */
public interface DoubleReadingServiceOperations {
    /**
     * Starts asynchronously the report review of the given item.
     *
     * @param item we are editing
     * @param listener to handle the call back
     */
    void startReportReview(ReportReviewItem item, CallListener<ReportToReview> listener);

    /**
     * Cancels a report review.
     *
     * @param item we are editing
     */
    void cancelReportReview(ReportReviewItem item);

    /**
     * Cosigns the item with the given feedback, reporting any failure as a ServiceException.
     */
    void cosign(final ReportReviewItem item, final ReportReviewFeedback feedback,
            final String originalReportVersion) throws ServiceException;

    /**
     * Like cosign, but sends modifiedReportText along with the review parameters.
     */
    void cosignWithEdit(final ReportReviewItem item, final ReportReviewFeedback feedback,
            final String modifiedReportText, final String originalReportVersion,
            final ReportReviewParameters reviewParameters) throws ServiceException;

    /**
     * Cosigns an approval review, which takes no feedback.
     */
    void cosignApprovalReview(final ReportReviewItem item, final String originalReportVersion) throws ServiceException;

    /**
     * @param language we are interested in.
     * @return A future to get the ReportReviewFeedbackOptions
     */
    Future<ReportReviewFeedbackOptions> getReportReviewFeedbackOptions(String language);

    /**
     * Shuts down the pending report review operations and waits for them to finish.
     */
    void dispose();
}
