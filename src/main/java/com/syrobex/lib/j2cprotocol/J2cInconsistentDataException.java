/*
 * Protocol exception subtype for server data that conflicts with what was sent earlier; it takes
 * only a message.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * Data from the wavelet server that contradicts what it sent before.
 */
public class J2cInconsistentDataException extends J2cProtocolException
{
    private static final long serialVersionUID = 1L;

    public J2cInconsistentDataException(String message)
    {
        super(message);
    }
}
