/*
 * Checked exception with a constructor that takes only a message and one that also keeps the
 * underlying cause.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

/**
 * Thrown when a call to RadWhere fails or does not complete.
 */
public class RadWhereException extends Exception {

    private static final long serialVersionUID = 1L;

    public RadWhereException(String message) {
        super(message);
    }

    public RadWhereException(String message, Throwable cause) {
        super(message, cause);
    }
}
