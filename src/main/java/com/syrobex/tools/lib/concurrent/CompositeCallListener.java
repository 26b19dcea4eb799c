package com.syrobex.tools.lib.concurrent;

public interface CompositeCallListener<R, C> {
    /**
     * A shared raw-typed instance: it logs partial exceptions and ignores every other callback.
     */
    CompositeCallListener NULL_LISTENER = new CompositeCallAdapter<>();

    /**
     * Called every time a callable in list completes successfully
     * param result callable result
     * param callable callable in list
     */
    void handlePartialSuccess(R result, C callable);

    /**
     * Called every time a callable in list throws an exception
     * param exception exception thrown by callable
     * param callable callable in list
     */
    void handlePartialException(Exception exception, C callable);

    /**
     * Called if execution is cancelled
     */
    void handleCancel();

    /**
     * Called in end of composite callable
     */
    void handleFinally();

    /**
     * Called when the stream itself fails, which is separate from per-element exceptions.
     */
    default void handleException(Throwable t) {
        t.printStackTrace();
    }

    static <V, C> TaskControllerStream<FunctionResultBundle<V, C>> addCompositeCallListenerTo(
            TaskControllerStream<FunctionResultBundle<V, C>> stream, CompositeCallListener<V, C> listener) {

        // Each bundle goes to exactly one of the two partial callbacks, depending on isException.
        stream.onPartialSuccess(bundle -> {
            FunctionResult<V> result = bundle.getFunctionResult();
            if (result.isException()) {
                // Converted because the listener method accepts Exception, not Throwable.
                listener.handlePartialException(CallableUtilities.turnThrowableIntoException(result.getException()),
                        bundle.getContext());
            } else {
                listener.handlePartialSuccess(result.getResult(), bundle.getContext());
            }
        } ).onCancel(listener::handleCancel)
                .onException(listener::handleException)
                .onFinally(listener::handleFinally);

        // The same stream is returned, so callers can keep chaining.
        return stream;
    }
}
