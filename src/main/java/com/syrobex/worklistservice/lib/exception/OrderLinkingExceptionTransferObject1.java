/*
 * Transfer form for OrderLinkingException, with no fields of its own. The exception constructor
 * hands the instance to the base transfer object, and the no-argument constructor is there for
 * deserialization.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.AbstractServiceExceptionTransferObject;

public class OrderLinkingExceptionTransferObject1 extends AbstractServiceExceptionTransferObject<OrderLinkingException>
{
    @SuppressWarnings("unused")
    public OrderLinkingExceptionTransferObject1()
    {
        // Default constructor for deserialization
    }

    public OrderLinkingExceptionTransferObject1(OrderLinkingException aException)
    {
        super(aException);
    }

    @Override
    protected OrderLinkingException readResolvePrivate()
    {
        // Rebuilt with the no-argument constructor; no value is taken from this object.
        return new OrderLinkingException();
    }
}
