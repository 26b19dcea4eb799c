/*
 * Default listener: partial exceptions are logged together with the callable that failed, while
 * successes, cancellation and completion are ignored.
 */
package com.syrobex.tools.lib.concurrent;

import com.syrobex.lib.logging.DebugUtilities;

public class CompositeCallAdapter<R, C> implements CompositeCallListener<R, C> {

    @Override
    public void handlePartialSuccess(R result, C callable) {
        // empty implementation
    }

    @Override
    public void handlePartialException(Exception exception, C callable) {
        // The callable is joined into the message by string concatenation, so its toString is what
        // identifies the failing item in the log.
        DebugUtilities.printException("Exception caught in CompositeCallAdapter: " + callable, exception);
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
