/*
 * Transfer form for UnsupportedWorklistServiceException, with no fields of its own. The exception
 * constructor hands the instance to the base transfer object, and the public no-argument
 * constructor is there for deserialization.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

/**
 * Externalized form for exception classes.
 */
public class UnsupportedWorklistServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<UnsupportedWorklistServiceException>
{
    @SuppressWarnings("unused")
    public UnsupportedWorklistServiceExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public UnsupportedWorklistServiceExceptionTransferObject1(UnsupportedWorklistServiceException aException)
    {
        super(aException);
    }

    @Override
    protected UnsupportedWorklistServiceException readResolvePrivate()
    {
        // Uses the no-argument constructor, which builds no message, unlike the WorklistId
        // constructor that builds one from the id.
        return new UnsupportedWorklistServiceException();
    }
}
