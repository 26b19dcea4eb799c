/*
 * Checked exception, without a message or cause, raised when the template previews arrive too
 * late.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

/**
 * Thrown when the template previews are not retrieved in time.
 */
public class TemplateRetrievalTimeoutException extends Exception {

    private static final long serialVersionUID = 1L;

    public TemplateRetrievalTimeoutException() {
        super();
    }
}
