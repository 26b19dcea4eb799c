/*
 * Checked exception for failed transfers, with an optional underlying cause.
 */
package com.syrobex.rwl.dictation.transfermanager;

/**
 * A stored dictation, report or draft could not be sent to the server. The message is meant for
 * the user.
 */
public class TransferException extends Exception {

    public TransferException(String message) {
        super(message);
    }

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
