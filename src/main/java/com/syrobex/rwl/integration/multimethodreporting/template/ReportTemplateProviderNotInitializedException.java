/*
 * Checked exception that takes only a message; unlike the other exceptions here, it has no
 * constructor that accepts a cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

/**
 * Thrown when the report templates are asked for before they are available.
 */
public class ReportTemplateProviderNotInitializedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReportTemplateProviderNotInitializedException(String message) {
        super(message);
    }
}
