/*
 * Thrown by the file handlers when an installed file cannot be deleted or a package cannot be
 * read; extends UpgraderException directly.
 */
package com.syrobex.upgrader.client.exception;

public class UnableToUninstallException extends UpgraderException {

    public UnableToUninstallException(String message) {
        super(message);
    }

    public UnableToUninstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
