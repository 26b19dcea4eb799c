package com.syrobex.worklistservice.lib.exception;

import com.syrobex.worklistservice.lib.WorklistId;

/**
 * Exception to indicate that an unknown worklistId was given.
 */
public class UnsupportedWorklistServiceException extends UnsupportedQueryServiceException
{
    /**
     * The transfer object rebuilds through this constructor, which sets no message.
     */
    public UnsupportedWorklistServiceException()
    {
        // Default constructor for deserialization
    }

    public UnsupportedWorklistServiceException(WorklistId aWorklistId)
    {
        // Uses the id's string form. A null id gives the text "WorklistId is unknown: null".
        super("WorklistId is unknown: " + aWorklistId);
    }
}
