/*
 * Worklist service failure for orders whose impressions cannot be found, built from a message
 * alone or with its cause.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * The server could not find the impressions of the orders.
 */
public class ImpressionsNotFoundServiceException extends WorklistServiceException {

    public ImpressionsNotFoundServiceException(String message) {
        super(message);
    }

    public ImpressionsNotFoundServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
