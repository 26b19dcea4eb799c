/*
 * Checked exception carrying a message and a cause; CdaFragment wraps every CdaXmlException in it.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

/**
 * Thrown when a CDA fragment cannot be read or written.
 */
public class CdaFragmentException extends Exception {

    private static final long serialVersionUID = 1L;

    public CdaFragmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
