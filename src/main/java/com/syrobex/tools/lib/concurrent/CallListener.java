/*
 * Defines the four callbacks through which an asynchronous call reports, a shared listener that
 * ignores them all, and an entry point to a builder.
 */
package com.syrobex.tools.lib.concurrent;

/**
 * Receives the outcome of an asynchronous call: one of handleSuccess, handleException or
 * handleCancel, then handleFinally.
 *
 * @param <R> The type of the result.
 */
public interface CallListener<R> {
    /**
     * A shared raw-typed instance that ignores every callback.
     */
    CallListener NULL_LISTENER = new CallListener() {
        @Override
        public void handleSuccess(Object result) {
        }

        @Override
        public void handleException(Exception exception) {
        }

        @Override
        public void handleCancel() {
        }

        @Override
        public void handleFinally() {
        }
    };

    void handleSuccess(R result);

    void handleException(Exception exception);

    void handleCancel();

    /**
     * Comes after whichever of the three outcomes was reported, so cleanup placed here runs on
     * every path.
     */
    void handleFinally();

    /**
     * Returns a new builder on each call, typed by the caller's R.
     */
    static <R> CallListenerBuilder<R> builder() {
        return new CallListenerBuilder<>();
    }
}
