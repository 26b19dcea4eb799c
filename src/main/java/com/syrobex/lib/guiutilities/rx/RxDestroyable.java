/*
 * Groups Destroyable objects under one lifetime that can be watched as an Observable.
 * createDestroyer keeps the delegates in a list. destroy destroys and clears them, then emits true
 * and completes. bindLifetime reads the first destroyed state: before destruction it adds the
 * given objects to the list, and afterwards it destroys them at once. The result is returned
 * through ReflectionUtils.proxifyWithSameThreadCheck.
 */
package com.syrobex.lib.guiutilities.rx;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public interface RxDestroyable extends Destroyable {

    Observable<Boolean> isDestroyed();

    void bindLifetime(Destroyable... delegates);

    static RxDestroyable createDestroyer(Destroyable... delegates) {
        Preconditions.checkArgument(delegates.length > 0, "You need to provide at least one destroyable.");

        BehaviorSubject<Boolean> subject = BehaviorSubject.create(false);
        ArrayList<Destroyable> list = Lists.newArrayList(delegates);
        RxDestroyable rxDestroyable = new RxDestroyable() {
            @Override
            public void destroy() {
                list.forEach(Destroyable::destroy);
                list.clear();
                subject.onNext(true);
                subject.onCompleted();
            }

            @Override
            public Observable<Boolean> isDestroyed() {
                // The precondition guarantees at least one delegate, so an empty list means
                // destroy has run and late callers get an immediate true; otherwise the subject,
                // which starts at false, answers.
                return list.isEmpty() ? Observable.just(true) : subject;
            }

            @Override
            public void bindLifetime(Destroyable... destroyables) {
                isDestroyed().take(1).subscribe(isDestroyed -> {
                    if (isDestroyed) {
                        Arrays.stream(destroyables).forEach(Destroyable::destroy);
                    } else {
                        list.addAll(Lists.newArrayList(destroyables));
                    }
                });
            }
        };
        return ReflectionUtils.proxifyWithSameThreadCheck(rxDestroyable);
    }
}
