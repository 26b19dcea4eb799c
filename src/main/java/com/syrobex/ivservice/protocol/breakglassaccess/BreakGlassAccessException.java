/*
 * ServiceException subtype for break-glass failures; both constructors pass the message, and
 * optionally the cause, straight to the superclass.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * A break-glass search or grant failed on the server.
 */
public class BreakGlassAccessException extends ServiceException {

    public BreakGlassAccessException(String message) {
        super(message);
    }

    public BreakGlassAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
