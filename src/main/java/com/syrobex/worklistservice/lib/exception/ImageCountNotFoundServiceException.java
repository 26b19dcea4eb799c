/*
 * Worklist service failure raised when the orders' image counts are unavailable, with or without
 * the underlying cause attached.
 */
package com.syrobex.worklistservice.lib.exception;

/**
 * The server could not count the images of the orders.
 */
public class ImageCountNotFoundServiceException extends WorklistServiceException {

    public ImageCountNotFoundServiceException(String message) {
        super(message);
    }

    public ImageCountNotFoundServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
