/*
 * A ServiceException subtype with no state of its own. Besides the usual message and
 * message-with-cause forms, it also accepts a cause on its own, and each form goes straight to
 * ServiceException.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class OrderLinkingException extends ServiceException
{
    public OrderLinkingException()
    {
        super();
    }

    public OrderLinkingException(Throwable aThrowable)
    {
        super(aThrowable);
    }

    public OrderLinkingException(String aMessage, Throwable aRootCause)
    {
        super(aMessage, aRootCause);
    }

    public OrderLinkingException(String aMessage)
    {
        super(aMessage);
    }
}
