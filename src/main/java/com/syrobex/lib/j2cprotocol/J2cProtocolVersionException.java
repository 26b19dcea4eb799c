/*
 * Protocol exception subtype for a server using an incompatible protocol version; it takes only a
 * message.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The wavelet server speaks another protocol version.
 */
public class J2cProtocolVersionException extends J2cProtocolException
{
    private static final long serialVersionUID = 1L;

    public J2cProtocolVersionException(String message)
    {
        super(message);
    }
}
