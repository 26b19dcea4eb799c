/*
 * Service-specific ServiceException whose two constructors, with and without a cause, pass
 * straight to the superclass.
 */
package com.syrobex.scanneddocservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The scanned document service could not serve a request.
 */
public class ScannedDocumentServiceException extends ServiceException {

    public ScannedDocumentServiceException(String message) {
        super(message);
    }

    public ScannedDocumentServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
