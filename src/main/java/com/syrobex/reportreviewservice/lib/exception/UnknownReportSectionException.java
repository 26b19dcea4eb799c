/*
 * Signals a report section name the service does not recognise, built from a message with or
 * without an inner exception.
 */
package com.syrobex.reportreviewservice.lib.exception;

public class UnknownReportSectionException extends ReportReviewServiceException
{
    public UnknownReportSectionException( String message )
    {
        super( message );
    }

    public UnknownReportSectionException( String message, Exception inner )
    {
        super( message, inner );
    }
}
