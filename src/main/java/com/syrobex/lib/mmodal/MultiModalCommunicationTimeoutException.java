/*
 * Subclass of MultiModalCommunicationException, so any handler of the parent also catches it. It
 * is built only from a cause.
 */
package com.syrobex.lib.mmodal;

/**
 * A call to the M*Modal services that took too long.
 */
public class MultiModalCommunicationTimeoutException extends MultiModalCommunicationException {
    private static final long serialVersionUID = 1L;

    public MultiModalCommunicationTimeoutException(Throwable cause) {
        super(cause);
    }
}
