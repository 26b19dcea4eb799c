/*
 * The common parent of the write, delete and space failures, so one catch clause takes every abort
 * while other UpgraderExceptions pass by.
 */
package com.syrobex.upgrader.client.exception;

/**
 * The upgrade was stopped before any file was changed because it could not succeed.
 */
public class UpgradeAbortedException extends UpgraderException {

    public UpgradeAbortedException(String message) {
        super(message);
    }

    public UpgradeAbortedException(String message, Throwable cause) {
        super(message, cause);
    }
}
