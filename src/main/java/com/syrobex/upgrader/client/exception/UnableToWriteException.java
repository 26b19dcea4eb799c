/*
 * Thrown when a file, package or manifest cannot be copied, unpacked, renamed or deleted; it
 * counts as an aborted upgrade.
 */
package com.syrobex.upgrader.client.exception;

public class UnableToWriteException extends UpgradeAbortedException {

    public UnableToWriteException(String message) {
        super(message);
    }

    public UnableToWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
