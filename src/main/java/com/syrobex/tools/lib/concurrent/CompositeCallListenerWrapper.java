/*
 * Passes each of the four listener callbacks unchanged to the wrapped listener, so a subclass can
 * override a single callback and let the others delegate.
 */
package com.syrobex.tools.lib.concurrent;

@Deprecated
public class CompositeCallListenerWrapper<R, C> implements CompositeCallListener<R, C> {
    /**
     * Protected so that subclasses can call the wrapped listener directly. handleException is not
     * overridden, so it runs the interface default instead of reaching the wrapped listener.
     */
    protected final CompositeCallListener<R, C> mWrappedCallListener;

    public CompositeCallListenerWrapper(CompositeCallListener<R, C> wrappedCallListener) {
        mWrappedCallListener = wrappedCallListener;
    }

    @Override
    public void handlePartialSuccess(R result, C callable) {
        mWrappedCallListener.handlePartialSuccess(result, callable);
    }

    @Override
    public void handlePartialException(Exception exception, C callable) {
        mWrappedCallListener.handlePartialException(exception, callable);
    }

    @Override
    public void handleCancel() {
        mWrappedCallListener.handleCancel();
    }

    @Override
    public void handleFinally() {
        mWrappedCallListener.handleFinally();
    }

}
