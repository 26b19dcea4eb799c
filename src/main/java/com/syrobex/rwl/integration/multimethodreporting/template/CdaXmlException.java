/*
 * Checked exception with a message and a cause; CdaFragment catches it and rethrows it wrapped in
 * CdaFragmentException.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

/**
 * Thrown when a CDA document cannot be parsed, filled or written.
 */
public class CdaXmlException extends Exception {

    private static final long serialVersionUID = 1L;

    public CdaXmlException(String message, Throwable cause) {
        super(message, cause);
    }
}
