/*
 * Signals an invalid cosign feedback score; it is built from a message only.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class InvalidCosignFeedbackScoreException extends ReportReviewServiceException
{
    public InvalidCosignFeedbackScoreException( String message )
    {
        super( message );
    }
}
