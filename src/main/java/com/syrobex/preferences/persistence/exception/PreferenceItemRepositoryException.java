/*
 * Checked exception that the repository failures extend, built with or without a cause.
 */
package com.syrobex.preferences.persistence.exception;

/**
 * Base of the failures of a preference item repository.
 */
public class PreferenceItemRepositoryException extends Exception {

    public PreferenceItemRepositoryException(String message) {
        super(message);
    }

    /**
     * Keeps the lower-level failure as the cause.
     */
    public PreferenceItemRepositoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
