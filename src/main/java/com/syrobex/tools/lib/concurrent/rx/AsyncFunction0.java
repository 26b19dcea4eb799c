package com.syrobex.tools.lib.concurrent.rx;

import rx.Observable;
import rx.functions.Func0;

/**
 * Just like the RxJava alternative {@code Func0} that returns an observable but the underlying function is
 * asynchronous with the behavior described in {@link AsyncFunction1#asAsyncFunction0(Observable)}
 * 
 * @param <R> Result type
 */
public interface AsyncFunction0<R> extends Func0<Observable<R>> {}
