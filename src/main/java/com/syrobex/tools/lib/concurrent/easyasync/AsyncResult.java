/*
 * Holds the outcome of an asynchronous call as either a value or a throwable, with cancellation
 * stored as a CancellationException. The static factories build each kind, and get() turns the
 * stored outcome back into a return value or a thrown exception.
 */
package com.syrobex.tools.lib.concurrent.easyasync;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Encapsulates the resulting state of an asynchronous function, which will either result in a
 * return value, an exception, or cancellation.
 *
 * @param <T>
 *            the return type of the result
 */
@Deprecated
public class AsyncResult<T>
{
    private final T mResult;

    private final Throwable mException;

    private AsyncResult(final T result, final Throwable exception)
    {
        // Rejects a value paired with an exception; a null value with no exception is allowed and
        // simply reads back as null.
        validate(result, exception);
        mResult = result;
        mException = exception;
    }

    public final T get() throws ExecutionException, CancellationException
    {
        // A stored cancellation is rethrown as a fresh CancellationException whose cause is the
        // stored one, so the caller's stack appears while the original is kept. Any other
        // throwable is wrapped in ExecutionException, so get() never rethrows it directly.
        if (mException instanceof CancellationException)
        {
            final CancellationException cancellation = new CancellationException();
            cancellation.initCause(mException);
            throw cancellation;
        }
        if (mException != null)
        {
            throw new ExecutionException(mException);
        }
        return mResult;
    }

    public static <S> AsyncResult<S> result(final S result)
    {
        return new AsyncResult<>(result, null);
    }

    public static AsyncResult cancel()
    {
        return new AsyncResult<Object>(null, new CancellationException());
    }

    public static AsyncResult cancel(final String message)
    {
        return new AsyncResult<Object>(null, new CancellationException(message));
    }

    public static AsyncResult cancel(final CancellationException cancellationException)
    {
        return new AsyncResult<Object>(null, cancellationException);
    }

    public static AsyncResult error(final Throwable exception)
    {
        return new AsyncResult<Object>(null, exception);
    }

    /**
     * Only the combination of a non-null exception and a non-null result fails, with
     * IllegalArgumentException.
     */
    private void validate(final T result, final Throwable exception)
    {
        if (exception == null)
        {
            return;
        }
        if (result != null)
        {
            throw new IllegalArgumentException("Must either have a result or an exception, but not both");
        }
    }
}
