/*
 * A repository failure that carries only a message and no cause.
 */
package com.syrobex.preferences.persistence.exception;

/**
 * The template kept changing on the server while it was being modified, and the retries ran out.
 */
public class MaxAttemptsReachedException extends PreferenceItemRepositoryException {

    public MaxAttemptsReachedException(String message) {
        super(message);
    }
}
