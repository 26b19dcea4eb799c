/*
 * Signals that a report has already been reviewed, and it carries the review owner string with the
 * message and an optional inner exception.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class ReportAlreadyReviewedException extends ReportReviewServiceException
{
    private final String mReviewOwner;

    public ReportAlreadyReviewedException( String reviewOwner, String message )
    {
        // Delegates to the full constructor, passing null as the inner exception.
        this( reviewOwner, message, null );
    }

    public ReportAlreadyReviewedException( String reviewOwner, String message, Exception inner )
    {
        super( message, inner );
        mReviewOwner = reviewOwner;
    }

    public String getReviewOwner()
    {
        return mReviewOwner;
    }
}
