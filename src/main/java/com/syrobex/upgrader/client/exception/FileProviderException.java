/*
 * Extends UpgraderException directly, not UpgradeAbortedException, and has message and
 * message-with-cause constructors.
 */
package com.syrobex.upgrader.client.exception;

public class FileProviderException extends UpgraderException {

    public FileProviderException(String message) {
        super(message);
    }

    public FileProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
