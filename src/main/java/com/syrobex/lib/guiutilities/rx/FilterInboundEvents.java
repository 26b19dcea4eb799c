/*
 * Keeps a two-way Rx binding from feeding its own output back into itself.
 * ignoreOnNextDuringDispatch creates one AtomicBoolean and hands it both to an operator lifted
 * onto the input Observable and to a new observer. The operator raises the flag for the whole time
 * it passes a value downstream. The observer drops, with a debug message, any value that arrives
 * while the flag is up, and hands the rest to the property setter. A subscriber that writes back
 * through the observer while reacting to a value therefore has that write ignored.
 */
package com.syrobex.lib.guiutilities.rx;

import DataStructures.Pair;

import java.util.concurrent.atomic.AtomicBoolean;

import com.syrobex.lib.logging.DebugUtilities;

import rx.Observable;
import rx.Observable.Operator;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;

public class FilterInboundEvents<M> implements Operator<M, M> {

    /**
     * Shared with the observer built by createObserver, and true only while the wrapped
     * subscriber's onNext is running.
     */
    final AtomicBoolean mIsEmitting;

    private FilterInboundEvents(AtomicBoolean isEmitting) {
        mIsEmitting = isEmitting;
    }

    @Override
    public Subscriber<? super M> call(final Subscriber<? super M> subscriber) {
        Subscriber<M> emittingSubscriber = new Subscriber<M>() {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(M t) {
                try {
                    // The finally block clears the flag even when downstream throws; otherwise the
                    // observer would drop every later value.
                    mIsEmitting.set(true);
                    subscriber.onNext(t);
                } finally {
                    mIsEmitting.set(false);
                }
            }
        };
        // Chaining the wrapper to the downstream subscriber means unsubscribing downstream also
        // unsubscribes the wrapper.
        subscriber.add(emittingSubscriber);
        return emittingSubscriber;
    }

    /**
     * Transform an {@link Observable} in a way that it will not lead to {@link Observer#onNext(Object)} reentrancy.
     * <p>
     * The returned {@link Observer} passes values to {@code propertySetter}, except those it receives while the
     * returned {@link Observable} is emitting a value; those are ignored.
     */
    public static <M> Pair<Observable<M>, Observer<M>> ignoreOnNextDuringDispatch(Observable<M> inputObservable,
                    Action1<M> propertySetter, Action0 onCompleted) {
        AtomicBoolean isEmitting = new AtomicBoolean(false);

        return Pair.newPair(inputObservable.lift(new FilterInboundEvents<M>(isEmitting)),
                createObserver(propertySetter, onCompleted, isEmitting));
    }

    private static <M> Observer<M> createObserver(Action1<M> propertySetter, Action0 onCompleted,
                    final AtomicBoolean isEmitting) {
        return new Observer<M>() {
            @Override
            public void onCompleted() {
                onCompleted.call();
            }

            @Override
            public void onError(Throwable e) {
                DebugUtilities.printException("Unexpected exception while processing onNext()", e);
            }

            @Override
            public void onNext(M o) {
                if (isEmitting.get()) {
                    DebugUtilities.printDebug("FilterInboundEvents: Filtering Rx onNext value [" + o + "]");
                } else {
                    propertySetter.call(o);
                }
            }
        };
    }

}
