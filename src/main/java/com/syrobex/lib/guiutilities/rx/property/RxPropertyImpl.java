/*
 * Value holder backed by a BehaviorSubject seeded with the initial value. Writes go through a
 * filtered observer into the subject. Reads of the stream pass through the given scheduler and
 * drop consecutive equal values. getValue reads a volatile copy rather than the stream.
 */
package com.syrobex.lib.guiutilities.rx.property;

import DataStructures.Pair;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.rx.FilterInboundEvents;
import com.syrobex.tools.lib.concurrent.rx.RxUtils;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxPropertyImpl<M> implements RxProperty<M> {
	private final Observable<M> mCurrentValue;
	private final Observable<Boolean> mHasChanges;
	private final Observer<M> mObserver;
	private final M mInitialValue;
	private volatile M mLastValue;

	public RxPropertyImpl(M initialValue) {
		// Schedulers.immediate delivers on the calling thread.
		this(initialValue, Schedulers.immediate());
	}

	public RxPropertyImpl(M initialValue, Scheduler scheduler) {
		Subject<M, M> subject = new SerializedSubject<>(BehaviorSubject.create(initialValue));
		// The pair's observer is built from subject::onNext and subject::onCompleted, and destroy
		// relies on the latter; a null scheduler throws NullPointerException here.
		Pair<Observable<M>, Observer<M>> filteredPair =
			FilterInboundEvents.ignoreOnNextDuringDispatch(subject.observeOn(Preconditions.checkNotNull(scheduler))
				.distinctUntilChanged(), subject::onNext, subject::onCompleted);
		mCurrentValue = filteredPair.getFirst();
		mHasChanges = RxUtils.createHasChangesObservable(mCurrentValue, initialValue);
		mObserver = filteredPair.getSecond();

		mInitialValue = initialValue;
		mLastValue = initialValue;
	}

	@Override
	public void destroy() {
		mObserver.onCompleted();
	}

	@Override
	public M getValue() {
		return mLastValue;
	}

	@Override
	public Observable<M> getObservable() {
		return mCurrentValue;
	}

	@Override
	public void reset() {
		setValue(mInitialValue);
	}

	@Override
	public void setValue(M value) {
		// Written unconditionally, so getValue returns the last value passed here even when
		// distinctUntilChanged suppresses it on the stream.
		mLastValue = value;
		mObserver.onNext(value);
	}

	@Override
	public Observable<Boolean> hasChanges() {
		return mHasChanges;
	}
}
