/*
 * Protocol exception subtype for a series the server holds no image data for; it takes only a
 * message.
 */
package com.syrobex.lib.j2cprotocol;

/**
 * The wavelet server has no image data for the series.
 */
public class J2cSeriesWithoutImageDataException extends J2cProtocolException
{
    private static final long serialVersionUID = 1L;

    public J2cSeriesWithoutImageDataException(String message)
    {
        super(message);
    }
}
