package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Exception thrown when an error occurs that prevents the server from uploading a report.
 */
public class ReportUploadServiceException extends ServiceException
{
    /**
     * Create a ReportUploadServiceException with default information.
     */
    public ReportUploadServiceException()
    {
        // ReportUploadServiceExceptionTransferObject1 rebuilds received instances through this
        // form, so no message is set by this constructor.
        super();
    }

    /**
     * @param aMessage <sid>higher level message</sid> explaining the exception the service encountered
     */
    public ReportUploadServiceException(String aMessage)
    {
        super(aMessage);
    }

    /**
     * @param aMessage <sid>higher level message</sid> explaining the exception the service encountered
     * @param aCause   the lower level exception that initiated this throw
     */
    public ReportUploadServiceException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
