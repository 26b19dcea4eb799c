/*
 * Checked exception pairing a readable message with its cause.
 */
package com.syrobex.viewer.dicomsearch;

/**
 * An export that failed, with a message the user can read and the cause.
 */
public class ViewerException extends Exception {

    public ViewerException(String message, Throwable cause) {
        super(message, cause);
    }
}
