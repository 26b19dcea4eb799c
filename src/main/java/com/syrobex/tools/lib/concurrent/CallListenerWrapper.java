/*
 * Adapts a CallListener of one result type to another by forwarding every callback, and toString,
 * to the wrapped listener.
 */
package com.syrobex.tools.lib.concurrent;

/**
 * Forwards all callbacks to a wrapped listener, casting the result to its type.
 */
@Deprecated
public class CallListenerWrapper<R, WR> implements CallListener<WR> {
    protected final CallListener<R> mListener;

    public CallListenerWrapper(CallListener<R> listener) {
        mListener = listener;
    }

    @Override
    public void handleSuccess(WR result) {
        // Because of erasure this cast checks nothing at runtime; a wrong type only fails, as
        // ClassCastException, where the wrapped listener uses the value.
        @SuppressWarnings("unchecked")
        R ret = (R) result;
        mListener.handleSuccess(ret);
    }

    @Override
    public void handleException(Exception exception) {
        mListener.handleException(exception);
    }

    @Override
    public void handleCancel() {
        mListener.handleCancel();
    }

    @Override
    public void handleFinally() {
        mListener.handleFinally();
    }

    @Override
    public String toString() {
        return mListener.toString();
    }
}
