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

    public StreamingImageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
