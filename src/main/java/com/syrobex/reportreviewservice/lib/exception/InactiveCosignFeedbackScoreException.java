/*
 * Signals an inactive cosign feedback score; it is built from a message only.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class InactiveCosignFeedbackScoreException extends ReportReviewServiceException
{
    public InactiveCosignFeedbackScoreException( String message )
    {
        super( message );
    }
}
