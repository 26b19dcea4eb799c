/*
 * A ServiceException subtype with no state of its own. Its three constructors pass nothing, a
 * message, or a message and cause straight to ServiceException.
 */
package com.syrobex.worklistservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Exception to indicate problems uploading audio from a recording
 */
public class AudioUploadServiceException extends ServiceException
{
    public AudioUploadServiceException()
    {
        super();
    }

    public AudioUploadServiceException(String aMessage)
    {
        super(aMessage);
    }

    public AudioUploadServiceException(String aMessage, Throwable aThrowable)
    {
        super(aMessage, aThrowable);
    }
}
