/*
 * Protocol exception subtype signalling a refused user name; it takes only a message.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The wavelet server refused the user name.
 */
public class J2cInvalidUserNameException extends J2cProtocolException
{
    private static final long serialVersionUID = 1L;

    public J2cInvalidUserNameException(String message)
    {
        super(message);
    }
}
