/*
 * Implements CallListener from four optional handlers, as assembled by CallListenerBuilder. Each
 * callback runs its handler if one was given and otherwise does nothing.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.Optional;
import java.util.function.Consumer;

class BuiltCallListener<R> implements CallListener<R> {
    private final Optional<Consumer<R>> mHandleSuccess;
    private final Optional<Consumer<Exception>> mHandleException;
    private final Optional<Runnable> mHandleCancel;
    private final Optional<Runnable> mHandleFinally;

    public BuiltCallListener(Optional<Consumer<R>> handleSuccess, Optional<Consumer<Exception>> handleException,
        Optional<Runnable> handleCancel, Optional<Runnable> handleFinally)
    {
        mHandleSuccess = handleSuccess;
        mHandleException = handleException;
        mHandleCancel = handleCancel;
        mHandleFinally = handleFinally;
    }

    @Override
    public void handleSuccess(R result) {
        mHandleSuccess.ifPresent(consumer -> consumer.accept(result));
    }

    @Override
    public void handleException(Exception exception) {
        mHandleException.ifPresent(consumer -> consumer.accept(exception));
    }

    @Override
    public void handleCancel() {
        mHandleCancel.ifPresent(Runnable::run);
    }

    @Override
    public void handleFinally() {
        mHandleFinally.ifPresent(Runnable::run);
    }

    /**
     * True only when an exception handler was supplied, so callers can tell whether an exception
     * would be handled or silently dropped; the other handlers do not count.
     */
    public boolean hasExceptionHandling() {
        return mHandleException.isPresent();
    }
}
