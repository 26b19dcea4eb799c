/*
 * Checked exception that only wraps a message and its underlying cause.
 */
package com.syrobex.viewer.dicomstorage;

public class DicomStorageException extends Exception {

    public DicomStorageException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
