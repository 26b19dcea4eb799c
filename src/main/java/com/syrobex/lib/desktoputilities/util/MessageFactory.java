package com.syrobex.lib.desktoputilities.util;

/**
 * Produces a message as raw bytes. Implementations may throw any exception, so callers must handle
 * Exception.
 */
public interface MessageFactory {

    /**
     * Creates the message.
     *
     * @return The bytes for the message.
     */
    byte[] createMessage() throws Exception;

}
