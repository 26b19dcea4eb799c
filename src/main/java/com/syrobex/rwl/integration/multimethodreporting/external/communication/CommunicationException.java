/*
 * Checked exception for connecting to, calling or closing the server, created either with a
 * message alone or with a message and a cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

/**
 * Thrown when the client cannot connect to, call or close the server.
 */
public class CommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
