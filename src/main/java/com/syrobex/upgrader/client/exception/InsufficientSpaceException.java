/*
 * A kind of UpgradeAbortedException, so catching aborts also catches it; it adds nothing beyond
 * message and cause.
 */
package com.syrobex.upgrader.client.exception;

public class InsufficientSpaceException extends UpgradeAbortedException {

    public InsufficientSpaceException(String message) {
        super(message);
    }

    public InsufficientSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
