/*
 * Checked exception that carries only a message saying why the upload is refused.
 */
package com.syrobex.rwl.dictation.transfermanager;

/**
 * The server's workflow services cannot take the upload as it stands, for example linked orders
 * on a legacy service.
 */
public class UploadIllegalStateException extends Exception {

    public UploadIllegalStateException(String message) {
        super(message);
    }
}
