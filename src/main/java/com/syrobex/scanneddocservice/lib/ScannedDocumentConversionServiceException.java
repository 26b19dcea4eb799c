/*
 * Specialises ScannedDocumentServiceException, so a handler for that type or for ServiceException
 * also catches conversion failures. Both constructors pass straight to the superclass.
 */
package com.syrobex.scanneddocservice.lib;

/**
 * The server could not convert a scanned document to the requested image type.
 */
public class ScannedDocumentConversionServiceException extends ScannedDocumentServiceException {

    public ScannedDocumentConversionServiceException(String message) {
        super(message);
    }

    public ScannedDocumentConversionServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
