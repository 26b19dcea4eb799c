/*
 * Transfer form for ReportUploadServiceException, with no fields of its own. The exception
 * constructor hands the instance to the base transfer object, and the public no-argument
 * constructor is there for deserialization.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes.
 */
public class ReportUploadServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<ReportUploadServiceException>
{
    @SuppressWarnings("unused")
    public ReportUploadServiceExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public ReportUploadServiceExceptionTransferObject1(ReportUploadServiceException aException)
    {
        super(aException);
    }

    @Override
    protected ReportUploadServiceException readResolvePrivate()
    {
        // Rebuilds the exception with its no-argument constructor; no value is taken from this
        // object.
        return new ReportUploadServiceException();
    }
}
