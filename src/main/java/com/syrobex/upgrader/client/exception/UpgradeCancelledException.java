/*
 * Thrown by checkCancelled; it carries a fixed message and no cause.
 */
package com.syrobex.upgrader.client.exception;

public class UpgradeCancelledException extends UpgraderException {

    public UpgradeCancelledException() {
        super("The upgrade was cancelled.");
    }
}
