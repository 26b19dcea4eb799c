/*
 * Fluent builder for a CallListener: each handle method records one callback, replacing any
 * earlier one for the same event, and build passes whatever was set to a BuiltCallListener. Unset
 * callbacks stay empty, so the built listener ignores those events. Passing null to a handle
 * method throws NullPointerException from Optional.of.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.Optional;
import java.util.function.Consumer;

public class CallListenerBuilder<R> {
    private Optional<Consumer<R>> mHandleSuccess = Optional.empty();
    private Optional<Consumer<Exception>> mHandleException = Optional.empty();
    private Optional<Runnable> mHandleCancel = Optional.empty();
    private Optional<Runnable> mHandleFinally = Optional.empty();

    public CallListenerBuilder<R> handleSuccess(Consumer<R> onSuccess) {
        mHandleSuccess = Optional.of(onSuccess);
        return this;
    }

    public CallListenerBuilder<R> handleException(Consumer<Exception> onException) {
        mHandleException = Optional.of(onException);
        return this;
    }

    public CallListenerBuilder<R> handleCancel(Runnable onCancel) {
        mHandleCancel = Optional.of(onCancel);
        return this;
    }

    public CallListenerBuilder<R> handleFinally(Runnable onFinally) {
        mHandleFinally = Optional.of(onFinally);
        return this;
    }

    public CallListener<R> build() {
        return new BuiltCallListener<>(mHandleSuccess, mHandleException, mHandleCancel, mHandleFinally);
    }
}
