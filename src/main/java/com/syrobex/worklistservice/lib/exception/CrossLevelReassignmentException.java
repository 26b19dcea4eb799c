package com.syrobex.worklistservice.lib.exception;

/**
 * Indicates that the recording being reassigned cannot be reassigned across reader levels
 */
public class CrossLevelReassignmentException extends SigningServiceException
{
    /**
     * There is no no-argument constructor, so every instance is created with a message argument.
     */
    public CrossLevelReassignmentException(String aMessage)
    {
        super(aMessage);
    }

    public CrossLevelReassignmentException(String aMessage, Throwable aThrowable)
    {
        super(aMessage, aThrowable);
    }
}
