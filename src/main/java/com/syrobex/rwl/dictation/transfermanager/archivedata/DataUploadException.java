/*
 * Checked exception for failed uploads, built from a message, a cause or both.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

/**
 * Archived dictation data could not be uploaded to the server.
 */
public class DataUploadException extends Exception {

    public DataUploadException(String message) {
        super(message);
    }

    public DataUploadException(Throwable cause) {
        super(cause);
    }

    public DataUploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
