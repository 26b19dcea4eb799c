/*
 * Checked exception, so callers must catch or declare it; the two-argument form keeps the
 * underlying failure as the cause.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

/**
 * Dictation data could not be written to or read from its zip form.
 */
public class DictationDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public DictationDataException(String message) {
        super(message);
    }

    public DictationDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
