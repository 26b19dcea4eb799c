/*
 * The callback a serialization server reports to: one call per invoked method name, and one per
 * fault with its code, message and detail.
 */
package com.syrobex.lib.serialization.server;

/**
 * Told of each method a server is asked to invoke and each fault it answers with.
 */
public interface SerializationServerLogger {
    void logMethodInvocation(String methodName);

    void logFault(String code, String message, Object detail);
}
