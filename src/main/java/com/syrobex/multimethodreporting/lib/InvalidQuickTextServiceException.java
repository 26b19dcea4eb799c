/*
 * A ServiceException subtype for rejected quick texts, which can be created either with no message
 * or with one.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Thrown by the report template service; registered with its protocols so that it travels as
 * itself.
 */
public class InvalidQuickTextServiceException extends ServiceException
{
    public InvalidQuickTextServiceException()
    {
    }

    public InvalidQuickTextServiceException(String message)
    {
        super(message);
    }
}
