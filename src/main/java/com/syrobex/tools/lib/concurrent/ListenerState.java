/*
 * Per-listener state for BasicTaskControllerStream: a consumer, an optional executor to run it on,
 * and a concurrent queue of results waiting for delivery. The stream appends under its own lock,
 * while dispatch threads drain with poll without holding it, which the concurrent queue allows.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

class ListenerState<V> {
    private final ConcurrentLinkedQueue<V> mResultsToDispatch = new ConcurrentLinkedQueue<>();
    private final Optional<Executor> mExecutor;
    private final Consumer<V> mConsumer;

    public ListenerState(Consumer<V> consumer) {
        mExecutor = Optional.empty();
        mConsumer = consumer;
    }

    public ListenerState(Executor executor, Consumer<V> consumer) {
        mConsumer = consumer;
        mExecutor = Optional.of(executor);
    }

    public void addResult(V result) {
        mResultsToDispatch.add(result);
    }

    public void addResults(List<V> results) {
        mResultsToDispatch.addAll(results);
    }

    public Executor getExecutor() {
        // Only valid for listeners built with an executor; otherwise Optional.get throws
        // NoSuchElementException.
        return mExecutor.get();
    }

    public Consumer<V> getConsumer() {
        return mConsumer;
    }

    public ConcurrentLinkedQueue<V> getQueue() {
        return mResultsToDispatch;
    }
}
