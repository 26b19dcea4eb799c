/*
 * Checked exception that carries only a message describing an anonymization failure.
 */
package com.syrobex.viewer.anonymization;

public class AnonymizationException extends Exception {

    public AnonymizationException(String message) {
        super(message);
    }
}
