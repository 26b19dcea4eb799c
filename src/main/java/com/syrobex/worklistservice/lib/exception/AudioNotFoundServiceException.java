/*
 * A ServiceException subtype with no state of its own. Its three constructors pass nothing, a
 * message, or a message and cause straight to ServiceException.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Exception to indicate audio was not found for a recording
 */
public class AudioNotFoundServiceException extends ServiceException
{
    public AudioNotFoundServiceException()
    {
        super();
    }

    public AudioNotFoundServiceException(String aMessage)
    {
        super(aMessage);
    }

    public AudioNotFoundServiceException(String aMessage, Throwable aThrowable)
    {
        super(aMessage, aThrowable);
    }
}
