/*
 * Signals that an item is already under review, and it carries the review owner string along with
 * the message and the inner exception.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class AlreadyBeingReviewedException extends ReportReviewServiceException
{
    private final String mReviewOwner;

    public AlreadyBeingReviewedException( String reviewOwner, String message, Exception inner )
    {
        super( message, inner );
        mReviewOwner = reviewOwner;
    }

    public String getReviewOwner()
    {
        return mReviewOwner;
    }
}
