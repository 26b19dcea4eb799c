/*
 * Holds either a result or a throwable. It is built only through the two factory methods, so at
 * most one of the two is set.
 */
package com.syrobex.tools.lib.concurrent;

/**
 * The outcome of one function: its result or the exception it threw.
 */
public final class FunctionResult<V> {
    private final V mResult;
    private final Throwable mException;

    private FunctionResult(V result, Throwable exception) {
        mResult = result;
        mException = exception;
    }

    public static <V> FunctionResult<V> createResult(V result) {
        return new FunctionResult<>(result, null);
    }

    public static <V> FunctionResult<V> createException(Throwable exception) {
        return new FunctionResult<>(null, exception);
    }

    public boolean isException() {
        // The exception field alone decides, so createException(null) reports as a result, and
        // createResult(null) as a null result.
        return mException != null;
    }

    public V getResult() {
        return mResult;
    }

    public Throwable getException() {
        return mException;
    }

    @Override
    public String toString() {
        return isException() ? "Exception: " + mException : "Result: " + mResult;
    }
}
