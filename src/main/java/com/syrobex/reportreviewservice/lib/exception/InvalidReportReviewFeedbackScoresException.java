/*
 * Signals invalid report review feedback scores; it is built from a message only.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class InvalidReportReviewFeedbackScoresException extends ReportReviewServiceException
{
    public InvalidReportReviewFeedbackScoresException( String message )
    {
        super( message );
    }
}
