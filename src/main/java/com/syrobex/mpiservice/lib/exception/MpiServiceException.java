/*
 * A ServiceException for master patient index queries, built from a message and optionally the
 * underlying cause.
 */
package com.syrobex.mpiservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The master patient index could not answer the query.
 */
public class MpiServiceException extends ServiceException
{
    public MpiServiceException(String message)
    {
        super(message);
    }

    public MpiServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
