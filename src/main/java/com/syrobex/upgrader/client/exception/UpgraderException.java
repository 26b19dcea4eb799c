/*
 * The checked root of all upgrader failures, so callers of the handlers must catch it or declare
 * it.
 */
package com.syrobex.upgrader.client.exception;

public class UpgraderException extends Exception {

    public UpgraderException(String message) {
        super(message);
    }

    public UpgraderException(String message, Throwable cause) {
        super(message, cause);
    }
}
