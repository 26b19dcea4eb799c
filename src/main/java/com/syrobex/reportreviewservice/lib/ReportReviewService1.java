package com.syrobex.reportreviewservice.lib;

import com.syrobex.datamodels.worklist.review.ReportReviewItemId;
import com.syrobex.datamodels.worklist.review.ReportReviewItemQueryResult;
import com.syrobex.datamodels.worklist.review.ReportReviewParameters;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Remote API described by ReportReviewProtocol1.getServiceApi and reached through
 * ReportReviewClient proxies. Every method declares ServiceException, which is the supertype of
 * ReportReviewServiceException and of every exception registered in ReportReviewProtocol1, so
 * callers can catch those types specifically. Changing a signature changes what both client and
 * server expect under that protocol.
 */
public interface ReportReviewService1
{
    /**
     * Begins the review of the given item and returns the {@link ReportToReview}.
     */
    ReportToReview startReportReview( ReportReviewItemId reportReviewItemId )
            throws ServiceException;

    /**
     * Cancels the review of the given item.
     */
    void cancelReportReview( ReportReviewItemId reportReviewItemId )
            throws ServiceException;

    /**
     * Cosigns the given item with a modified report for the given section.
     */
    void cosignModifiedReport( ReportReviewItemId reportReviewItemId, ReportReviewFeedback reportReviewFeedback,
            String sectionName, String report, ReportReviewParameters reportReviewParameters )
            throws ServiceException;

    /**
     * Cosigns the report without any modifications.
     */
    void cosign( ReportReviewItemId reportReviewItemId, ReportReviewFeedback reportReviewFeedback,
            String sectionName )
            throws ServiceException;

    /**
     * Approves the review without changing the final report.
     */
    void cosignReviewApproval( ReportReviewItemId reportReviewItemId, String foldersToDelete )
            throws ServiceException;

    /**
     * @return the items that are waiting for review
     */
    ReportReviewItemQueryResult queryReportReviewItems()
            throws ServiceException;

    /**
     * Gets the feedback options for the given report section.
     */
    ReportReviewFeedbackOptions getReportReviewFeedbackOptions( String sectionName )
            throws ServiceException;
}
