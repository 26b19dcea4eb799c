/*
 * Worklist service failure for orders whose lock status cannot be found, built from a message
 * alone or with its cause.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * The server could not find the lock status of the orders.
 */
public class LockStatusNotFoundServiceException extends WorklistServiceException {

    public LockStatusNotFoundServiceException(String message) {
        super(message);
    }

    public LockStatusNotFoundServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
