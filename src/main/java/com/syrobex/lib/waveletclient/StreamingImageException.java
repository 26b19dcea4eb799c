/*
 * A checked exception for failures while handling a streamed image, built from a message, a cause,
 * or both.
 */
package com.syrobex.lib.waveletclient;

/**
 * A streamed image that could not be decoded or handled.
 */
public class StreamingImageException extends Exception
{
    private static final long serialVersionUID = 1L;

    public StreamingImageException(String message)
    {
        super(message);
    }

    public StreamingImageException(Throwable cause)
    {
        // The message is the cause's toString, or null when there is no cause.
        super(cause == null ? null : cause.toString(), cause);
    }

    public StreamingImageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
