/*
 * Builds its message from the timeout text followed by host:port and keeps the underlying cause.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The wavelet server at a host and port did not answer in time.
 */
public class J2cProtocolTimeoutException extends J2cProtocolException
{
    private static final long serialVersionUID = 1L;

    public J2cProtocolTimeoutException(String host, int port, Throwable cause)
    {
        super("Timed out connecting to " + host + ":" + port, cause);
    }
}
