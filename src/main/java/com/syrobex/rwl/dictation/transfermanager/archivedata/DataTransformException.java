/*
 * Checked exception that only wraps the underlying cause of a failed transform.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

/**
 * Stored dictation data could not be turned into its archive form.
 */
public class DataTransformException extends Exception {

    public DataTransformException(Throwable cause) {
        super(cause);
    }
}
