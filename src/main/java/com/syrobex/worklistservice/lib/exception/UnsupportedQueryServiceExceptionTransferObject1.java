/*
 * Transfer form for UnsupportedQueryServiceException, with no fields of its own. The exception
 * constructor hands the instance to the base transfer object, and the no-argument constructor is
 * there for deserialization.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class UnsupportedQueryServiceExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<UnsupportedQueryServiceException>
{
    @SuppressWarnings("unused")
    public UnsupportedQueryServiceExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public UnsupportedQueryServiceExceptionTransferObject1(UnsupportedQueryServiceException aException)
    {
        super(aException);
    }

    @Override
    protected UnsupportedQueryServiceException readResolvePrivate()
    {
        // Yields the query type itself; UnsupportedWorklistServiceException has its own transfer
        // object.
        return new UnsupportedQueryServiceException();
    }
}
