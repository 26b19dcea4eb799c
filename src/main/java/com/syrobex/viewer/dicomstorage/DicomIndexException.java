/*
 * Checked exception that only wraps a message and its underlying cause.
 */
package com.syrobex.viewer.dicomstorage;

public class DicomIndexException extends Exception {

    public DicomIndexException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
