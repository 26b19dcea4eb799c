/*
 * A ServiceException subtype with no state of its own. Each constructor forwards nothing, a
 * message, or a message with a root cause to ServiceException.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class PriorityChangeException extends ServiceException
{
    public PriorityChangeException()
    {
        super();
    }

    public PriorityChangeException(String aMessage)
    {
        super(aMessage);
    }

    public PriorityChangeException(String aMessage, Throwable aRootCause)
    {
        super(aMessage, aRootCause);
    }
}
