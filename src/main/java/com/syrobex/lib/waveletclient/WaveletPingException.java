/*
 * A checked exception for an unanswered ping to the wavelet server, with a message and optionally
 * the underlying cause.
 */
package com.syrobex.lib.waveletclient;

/**
 * The wavelet server did not answer a ping.
 */
public class WaveletPingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public WaveletPingException(String message)
    {
        super(message);
    }

    public WaveletPingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
