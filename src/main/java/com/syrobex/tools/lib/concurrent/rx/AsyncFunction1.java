package com.syrobex.tools.lib.concurrent.rx;

import com.syrobex.tools.lib.concurrent.task.Task;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Just like the RxJava alternative {@code Func1} that returns observable but the underlying function is asynchronous
 * with the behavior described in {@link #asAsyncFunction0(Observable)}.
 * 
 * Use the static method from(Task, Scheduler) to create RxJava implementation from dsp library
 * {@link com.syrobex.tools.lib.concurrent.task.Task}
 * A task created this way will execute on the supplied scheduler when the returned observable is subscribed to.
 * 
 * @param <I> the input type
 * @param <R> the result type
 */
public interface AsyncFunction1<I, R> extends Func1<I, Observable<R>> {

    /**
     * Creates a {@link AsyncFunction0} from this function that can subscribe to next input observable to eventually
     * call this async function. The input observable can be any observable but typically it will be a behavior subject.
     * 
     */
    default AsyncFunction0<R> asAsyncFunction0(Observable<I> inputObservable) {
        // The subject keeps only the latest input, so each call of the returned function works on
        // the most recent value seen at that point.
        BehaviorSubject<I> behaviorSubject = BehaviorSubject.create();
        // Only values are passed on; completion of the input is not. The subject therefore stays
        // open and keeps replaying its last value.
        inputObservable.subscribe(behaviorSubject::onNext);
        // take(1) gives one input per subscription. Before the input has emitted anything,
        // subscribers wait for its first value.
        return () -> behaviorSubject.take(1).flatMap(this);
    }

    /**
     * Given a task and a scheduler creates an asynchronous function that applies that task every time and operates on
     * the given scheduler.
     */
    static <I, R> AsyncFunction1<I, R> from(Task<I, R> task, Scheduler scheduler) {
        // This is a cold observable: the task runs again for each subscription, on the given
        // scheduler, not when the function is applied.
        return input -> Observable.create((Subscriber<? super R> t) -> {
            try {
                // A successful execution emits exactly one value and then completes.
                t.onNext(task.execute(input));
                t.onCompleted();
            } catch (Exception ex) {
                // Exceptions thrown by the task end the stream with an error instead of escaping
                // the subscribe call.
                t.onError(ex);
            }
        }).subscribeOn(scheduler);
    }
}
