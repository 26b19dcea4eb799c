/*
 * Adapts a plain Callable to the asynchronous interface. Every call passes the callable, the
 * listener and the invoker given at construction to CallableUtilities.execute and returns its
 * controller; toString shows the wrapped callable.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Callable;

/**
 * Runs a callable on the shared thread cache each time it is called; the listener is called on the
 * invoker.
 */
@Deprecated
class AsynchronousCallableImpl<V> implements AsynchronousCallable<V> {
    private final Callable<V> mCallable;
    private final Invoker mInvoker;

    AsynchronousCallableImpl(Callable<V> callable, Invoker invoker) {
        mCallable = callable;
        mInvoker = invoker;
    }

    @Override
    public TaskController<V> call(CallListener<V> listener) {
        return CallableUtilities.execute(mCallable, listener, mInvoker);
    }

    @Override
    public String toString() {
        return mCallable.toString();
    }
}
