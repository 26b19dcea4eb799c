/*
 * A subtype of J2cProtocolException for a connection that ended without a disconnect message, so
 * it can be caught apart from other protocol failures.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The wavelet server connection ended without a disconnect message.
 */
public class J2cAbruptDisconnectException extends J2cProtocolException
{
    private static final long serialVersionUID = 1L;

    public J2cAbruptDisconnectException(String message)
    {
        super(message);
    }

    public J2cAbruptDisconnectException(Throwable cause)
    {
        super(cause);
    }

    public J2cAbruptDisconnectException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
