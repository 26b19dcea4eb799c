/*
 * Gives one shared SerializationServerLogger whose invocation and fault callbacks do nothing, for
 * code that must pass a logger but wants no logging. The private constructor keeps INSTANCE the
 * only instance.
 */
package com.syrobex.lib.hessian.io;

import com.syrobex.lib.serialization.server.SerializationServerLogger;

/**
 * Logs nothing.
 */
public class NullSerializationServerLogger implements SerializationServerLogger {

    public static final NullSerializationServerLogger INSTANCE = new NullSerializationServerLogger();

    private NullSerializationServerLogger() {
    }

    @Override
    public void logMethodInvocation(String methodName) {
    }

    @Override
    public void logFault(String code, String message, Object detail) {
    }
}
