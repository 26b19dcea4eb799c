package com.syrobex.worklist.integration;

/**
 * Collects the worklist's error messages for the user.
 */
public interface WorklistErrorList {

    /**
     * Reports the error to the user.
     */
    void add(String error);

    /**
     * Records the error without bringing it to the user's attention.
     */
    void addSilently(String error);
}
