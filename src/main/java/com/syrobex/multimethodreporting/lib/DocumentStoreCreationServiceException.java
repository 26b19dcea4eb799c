/*
 * A ServiceException subtype that can be created either without a message or with one, so it can
 * be thrown with or without explanatory text.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Thrown by the report template service; registered with its protocols so that it travels as
 * itself.
 */
public class DocumentStoreCreationServiceException extends ServiceException
{
    public DocumentStoreCreationServiceException()
    {
    }

    public DocumentStoreCreationServiceException(String message)
    {
        super(message);
    }
}
