/*
 * Transfer form for PriorityChangeException, with no fields of its own. The exception constructor
 * hands the instance to the base transfer object, and the no-argument constructor is there for
 * deserialization.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class PriorityChangeExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<PriorityChangeException>
{
    @SuppressWarnings("unused")
    public PriorityChangeExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public PriorityChangeExceptionTransferObject1(PriorityChangeException aException)
    {
        super(aException);
    }

    @Override
    protected PriorityChangeException readResolvePrivate()
    {
        // Rebuilt with the no-argument constructor; no value is taken from this object.
        return new PriorityChangeException();
    }
}
