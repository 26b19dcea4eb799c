package com.syrobex.worklistservice.lib.exception;

/**
 * Indicates that a search or query with specified type is not accepted by the {@link com.syrobex.lib.serialization.service.Service Service}.
 */
public class UnsupportedQueryServiceException extends WorklistServiceException
{
    /**
     * UnsupportedQueryServiceExceptionTransferObject1 rebuilds received instances through this
     * no-argument form.
     */
    public UnsupportedQueryServiceException()
    {
        super();
    }

    public UnsupportedQueryServiceException(String aMessage)
    {
        super(aMessage);
    }

    public UnsupportedQueryServiceException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
