/*
 * Signals that the requested report review was not found; it is built from a message only.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class ReportReviewNotFoundException extends ReportReviewServiceException
{
    public ReportReviewNotFoundException( String message )
    {
        super( message );
    }
}
