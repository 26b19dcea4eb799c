package com.syrobex.worklistservice.lib.exception;

/**
 * Indicates that the reassignee could not be found for the lookup by SubmittedByCode
 */
public class UnknownAssigneeException extends SigningServiceException
{
    /**
     * There is no no-argument constructor, so every instance is created from a message.
     */
    public UnknownAssigneeException(String aMessage)
    {
        super(aMessage);
    }

    public UnknownAssigneeException(String aMessage, Throwable aThrowable)
    {
        super(aMessage, aThrowable);
    }
}
