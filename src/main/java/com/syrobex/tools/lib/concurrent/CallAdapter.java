/*
 * Base listener whose callbacks do nothing except handleException, which logs, so a subclass
 * overrides only the callbacks it needs.
 */
package com.syrobex.tools.lib.concurrent;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * No-op base for listeners. Exceptions are still logged so that failures are not silently dropped.
 */
public class CallAdapter<R> implements CallListener<R> {

    @Override
    public void handleSuccess(R result) {
        // empty implementation
    }

    @Override
    public void handleException(Exception exception) {
        // A subclass that overrides this also takes over the logging.
        DebugUtilities.printException("Exception caught in CallAdapter", exception);
    }

    @Override
    public void handleCancel() {
        // empty implementation
    }

    @Override
    public void handleFinally() {
        // empty implementation
    }
}
