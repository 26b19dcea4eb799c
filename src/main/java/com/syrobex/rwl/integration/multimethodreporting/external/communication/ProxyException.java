/*
 * Wraps only a cause, so its message is the cause's string form and the original failure stays
 * available.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

/**
 * Thrown by a remote proxy when its connection is lost or times out. It is unchecked, as the proxied interfaces declare no exceptions.
 */
public class ProxyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProxyException(Throwable cause) {
        super(cause);
    }
}
