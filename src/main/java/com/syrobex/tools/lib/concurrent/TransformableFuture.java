/*
 * Wraps a ListenableFuture and forwards the Future and ListenableFuture calls to it, adding
 * instance methods that pass this future to the matching static Guava Futures helper and wrap the
 * result again, so calls can be chained. Each chained call returns a new wrapper around a new
 * future; the future it was called on is not changed. The static factories build such wrappers
 * directly from a value, a failure or an existing future.
 */
package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.FutureFallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.syrobex.tools.lib.GuavaFunctions;

/**
 * A chainable future type that provides the static {@link Futures} operations as instance method overloads.
 *
 * @param <V>
 *            The result type.
 */
public class TransformableFuture<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V> {

    protected TransformableFuture(ListenableFuture<V> future) {
        super(future);
    }

    public <O> TransformableFuture<O> transform(Function<V, O> function) {
        return of(Futures.transform(this, function));
    }

    public <O> TransformableFuture<O> transform(AsyncFunction<V, O> function) {
        return of(Futures.transform(this, function));
    }

    public TransformableFuture<V> withFallback(FutureFallback<V> fallback) {
        return of(Futures.withFallback(this, fallback));
    }

    /**
     * Completes with o once this future succeeds, discarding its value; if this future fails, that
     * failure is passed on and the constant is never used.
     */
    public <O> TransformableFuture<O> thenReturn(O o) {
        return transform(GuavaFunctions.constant(o));
    }

    /**
     * The function only runs when this future succeeds, so success turns into a failure with e,
     * while an earlier failure of this future is passed on unchanged instead of e.
     */
    public <O> TransformableFuture<O> thenFail(Throwable e) {
        return transform(new AsyncFunction<V, O>() {
            @Override
            public ListenableFuture<O> apply(V input) throws Exception {
                return Futures.immediateFailedFuture(e);
            }
        });
    }

    public static <F> TransformableFuture<F> of(ListenableFuture<F> future) {
        return new TransformableFuture<F>(future);
    }

    public static final <T> TransformableFuture<T> immediateFuture(T t) {
        return of(Futures.immediateFuture(t));
    }

    public static final TransformableFuture<Void> immediateVoidFuture() {
        // The explicit Void type argument is needed because a bare null gives the compiler nothing
        // to infer the type from.
        return of(Futures.<Void> immediateFuture(null));
    }

    public static <F> TransformableFuture<F> immediateFailedFuture(Throwable throwable) {
        return of(Futures.immediateFailedFuture(throwable));
    }
}
