/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.syrobex.datamodels.dicom.sr.template;

/**
 * An SR document cannot be read as an instance of a template.
 */
public class SrTemplateParserException extends Exception {
    /**
     * Fixed version id, as Exception is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public SrTemplateParserException(String message) {
        super(message);
    }
}
