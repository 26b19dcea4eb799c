/*
 * A kind of UpgradeAbortedException, caught with other aborts; it carries only a message and an
 * optional cause.
 */
package com.syrobex.upgrader.client.exception;

public class UnableToDeleteException extends UpgradeAbortedException {

    public UnableToDeleteException(String message) {
        super(message);
    }

    public UnableToDeleteException(String message, Throwable cause) {
        super(message, cause);
    }
}
