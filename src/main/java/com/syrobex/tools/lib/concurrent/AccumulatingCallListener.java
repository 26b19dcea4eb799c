/*
 * Turns the per-context callbacks of a composite call into one map delivered to a single listener.
 * Partial successes and failures are stored under their context in arrival order, failures wrapped
 * in ExecutionException. handleFinally then sends a copy of the map as the listener's success,
 * unless the call was cancelled, failed as a whole, or a map already came through handleSuccess.
 * It always ends with the listener's handleFinally. The static helpers split such a map back into
 * results, exceptions or failed contexts, or log the failures.
 */
package com.syrobex.tools.lib.concurrent;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Gathers the partial outcomes of a composite call into one map, from each context to its result or
 * to an {@link ExecutionException} holding what it threw, and hands the map to a single
 * {@link CallListener} once the composite call ends. Failures of single calls thus never reach the
 * listener's handleException.
 * <p>
 * It is also a plain {@link CallListener} of such a map that passes every callback on to its
 * listener, so an accumulating listener given where a call listener is expected (for instance to a
 * loader that wraps it in an accumulating listener of its own) still delivers the map once.
 *
 * @param <V> The type of the partial results.
 * @param <C> The type of the contexts, the keys of the map.
 */
public class AccumulatingCallListener<V, C> implements CompositeCallListener<V, C>, CallListener<Map<C, Object>> {
    private final CallListener<Map<C, Object>> mListener;
    /**
     * Synchronized because partial outcomes may arrive from several threads; the LinkedHashMap
     * keeps contexts in arrival order, and a later outcome for the same context replaces the
     * earlier one.
     */
    private final Map<C, Object> mResults = Collections.synchronizedMap(new LinkedHashMap<C, Object>());
    private volatile boolean mCancelled = false;
    private volatile boolean mFailed = false;
    /** Set when the map arrived whole through {@link #handleSuccess(Map)}. */
    private volatile boolean mDelivered = false;

    public AccumulatingCallListener(CallListener<Map<C, Object>> listener) {
        mListener = listener;
    }

    @Override
    public void handlePartialSuccess(V result, C context) {
        mResults.put(context, result);
    }

    @Override
    public void handlePartialException(Exception exception, C context) {
        // The wrapper marks the value as a failure, so the helpers below can tell it from a result
        // even when V is itself an exception type.
        mResults.put(context, new ExecutionException(exception));
    }

    /**
     * Passes a whole map of outcomes on to the listener (plain call listener use).
     */
    @Override
    public void handleSuccess(Map<C, Object> results) {
        // Set before forwarding, so handleFinally does not send a second map to the listener.
        mDelivered = true;
        mListener.handleSuccess(results);
    }

    /**
     * Passes a failure of the whole call on to the listener (plain call listener use).
     */
    @Override
    public void handleException(Exception exception) {
        mFailed = true;
        mListener.handleException(exception);
    }

    @Override
    public void handleCancel() {
        mCancelled = true;
        mListener.handleCancel();
    }

    @Override
    public void handleException(Throwable t) {
        mFailed = true;
        mListener.handleException(CallableUtilities.turnThrowableIntoException(t));
    }

    @Override
    public void handleFinally() {
        try {
            // The listener gets only one outcome: the gathered map is sent only when no cancel,
            // whole failure or whole map was already passed on.
            if (!mCancelled && !mFailed && !mDelivered) {
                Map<C, Object> results;
                // Iterating a synchronized map, as the copy constructor does, must hold the map's
                // lock; the copy also gives the listener a snapshot that later partial callbacks
                // cannot change.
                synchronized (mResults) {
                    results = new LinkedHashMap<>(mResults);
                }
                mListener.handleSuccess(results);
            }
        } finally {
            // In finally, so the listener hears the end of the call even if its handleSuccess
            // throws.
            mListener.handleFinally();
        }
    }

    /**
     * The results of the calls that succeeded, in the order of the map. A call whose result is a
     * collection (such as the series models of one loaded study) gives each of its elements.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> extractResults(Map<?, ?> results) {
        List<T> list = new ArrayList<>();
        for (Object value : results.values()) {
            // A collection result is flattened: a to [x, y], b to an ExecutionException and c to z
            // give [x, y, z]. A null result is added as null.
            if (value instanceof Collection) {
                list.addAll((Collection<T>) value);
            } else if (!(value instanceof ExecutionException)) {
                list.add((T) value);
            }
        }
        return list;
    }

    /**
     * The exceptions of the calls that failed, in the order of the map.
     */
    public static List<ExecutionException> extractExceptions(Map<?, ?> results) {
        List<ExecutionException> list = new ArrayList<>();
        for (Object value : results.values()) {
            if (value instanceof ExecutionException) {
                list.add((ExecutionException) value);
            }
        }
        return list;
    }

    /**
     * The contexts of the calls that failed, each with its exception.
     */
    public static <K> Map<K, ExecutionException> filterOutResults(Map<K, ?> results) {
        Map<K, ExecutionException> exceptions = new LinkedHashMap<>();
        for (Map.Entry<K, ?> entry : results.entrySet()) {
            if (entry.getValue() instanceof ExecutionException) {
                exceptions.put(entry.getKey(), (ExecutionException) entry.getValue());
            }
        }
        return exceptions;
    }

    /**
     * Logs each failed call, its context after the prefix.
     */
    public static void logErrors(String prefix, Map<?, ?> results) {
        for (Map.Entry<?, ?> entry : results.entrySet()) {
            if (entry.getValue() instanceof ExecutionException) {
                ExecutionException exception = (ExecutionException) entry.getValue();
                // For maps filled by handlePartialException, the cause is the exception the call
                // itself threw.
                DebugUtilities.printException(prefix + entry.getKey(), exception.getCause());
            }
        }
    }
}
