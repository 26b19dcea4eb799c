package com.syrobex.worklistservice.lib.exception;

/**
 * Indicates that the requested reassignment is not allowed
 */
public class ReassignmentNotAllowedException extends SigningServiceException
{
    /**
     * There is no no-argument constructor, so every instance is created from a message.
     */
    public ReassignmentNotAllowedException(String aMessage)
    {
        super(aMessage);
    }

    public ReassignmentNotAllowedException(String aMessage, Throwable aThrowable)
    {
        super(aMessage, aThrowable);
    }
}
