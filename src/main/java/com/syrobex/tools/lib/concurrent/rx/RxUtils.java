package com.syrobex.tools.lib.concurrent.rx;

import com.syrobex.tools.lib.concurrent.task.Task;

import java.util.concurrent.Callable;

import org.apache.commons.lang.ObjectUtils;

import rx.Notification;
import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * General utility functions for RxJava
 * 
 */
public class RxUtils {
    private RxUtils() {
        // private empty constructor
    }

    /**
     * Wraps {@link Task#execute(Object)} call within {@link Notification} instance making it safe to use this function
     * within rx links as they won't throw exceptions. Instead the generated {@link Notification} has an idea if the
     * resulting notification is error or next pushed to the stream after this function.
     */
    public static <I, R> Func1<I, Notification<R>> asRxFunction(Task<I, R> task) {
        // A failure becomes an error notification emitted as an ordinary value, so the stream
        // carrying it is not terminated.
        return t -> {
            try {
                return Notification.createOnNext(task.execute(t));
            } catch (Exception ex) {
                return Notification.createOnError(ex);
            }
        };
    }

    /**
     * Wraps {@link Callable#call()} call within {@link Notification} instance making it safe to use this function within
     * rx links as they won't throw exceptions. Instead the generated {@link Notification} has an idea if the resulting
     * notification is error or next pushed to the stream after this function.
     */
    public static <R> Func0<Notification<R>> asRxFunction(Callable<R> task) {
        // Same as the Task variant, but the callable is invoked again on each call of the returned
        // function.
        return () -> {
            try {
                return Notification.createOnNext(task.call());
            } catch (Exception ex) {
                return Notification.createOnError(ex);
            }
        };
    }

    /**
     * create has changed observable from original object to watch. i.e. where the original observable emitts values.
     */
    public static <M> Observable<Boolean> createHasChangesObservable(Observable<M> watchfor, M original) {
        // Equality is null-safe, and only changes of the flag are emitted. Example with original a
        // and values a, b, c, a: the output is false, true, false.
        return watchfor.map(n -> !ObjectUtils.equals(original, n)).distinctUntilChanged();
    }
}
