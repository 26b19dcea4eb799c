/*
 * Marks an MMR initialisation failure caused by a timeout.
 */
package com.syrobex.rwl.integration.multimethodreporting.exception;

public class MultiMethodInitializationTimeoutException extends MultiMethodInitializationException {

    public MultiMethodInitializationTimeoutException(String message) {
        super(message);
    }
}
