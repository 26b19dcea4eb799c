/*
 * Reports a conflicting concurrent change to a report review, built from a message and an inner
 * exception.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class ConcurrentModificationReportReviewException extends ReportReviewServiceException
{
    public ConcurrentModificationReportReviewException( String message, Exception inner )
    {
        super( message, inner );
    }
}
