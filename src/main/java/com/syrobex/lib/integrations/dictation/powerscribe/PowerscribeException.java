package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * A PowerScribe call that failed.
 */
public class PowerscribeException extends Exception {
    private static final long serialVersionUID = 1L;

    public PowerscribeException(String message) {
        super(message);
    }

    public PowerscribeException(String message, Throwable cause) {
        super(message, cause);
    }

    public PowerscribeException(Throwable cause) {
        super(cause);
    }
}
