/*
 * An UpgradeAbortedException subtype with message and message-plus-cause constructors, so callers
 * can catch this failure apart from other aborted upgrades.
 */
package com.syrobex.upgrader.client.exception;

public class UpgradePackageNotAvailableException extends UpgradeAbortedException {

    public UpgradePackageNotAvailableException(String message) {
        super(message);
    }

    public UpgradePackageNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
