package com.syrobex.worklistservice.lib.exception;

/**
 * Specialized instance of {@link com.syrobex.lib.serialization.exception.ServiceException ServiceException} that indicates something has gone
 * wrong with the validation of the user specified as a Proxy for the Reader during Recording Signed.
 */
public class ProxySigningServiceException extends SigningServiceException
{
    /**
     * There is no no-argument constructor, so every instance is created with a message argument.
     */
    public ProxySigningServiceException(String aMessage)
    {
        super(aMessage);
    }


    public ProxySigningServiceException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
