/*
 * The root checked exception of the wavelet protocol. Every J2c exception shown extends it, so a
 * single catch covers them all.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * A failure talking to the wavelet server.
 */
public class J2cProtocolException extends Exception
{
    private static final long serialVersionUID = 1L;

    public J2cProtocolException(String message)
    {
        super(message);
    }

    public J2cProtocolException(Throwable cause)
    {
        super(cause);
    }

    public J2cProtocolException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
