/*
 * Common base for the exceptions in this package. It extends ServiceException, which every
 * ReportReviewService1 method declares, so callers can catch either the specific type or this
 * type.
 */
package com.syrobex.reportreviewservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class ReportReviewServiceException extends ServiceException
{
    public ReportReviewServiceException( String message )
    {
        super( message );
    }

    public ReportReviewServiceException( String message, Exception inner )
    {
        super( message, inner );
    }
}
