/*
 * Property backed by an Observable and an Observer, both taken from
 * FilterInboundEvents.ignoreOnNextDuringDispatch. Writes go through setValue into the observer,
 * and reads come from the paired observable. pipeFrom feeds an external stream into setValue.
 * hasChanges is derived from the current-value stream and the initial value.
 */
package com.syrobex.lib.guiutilities.rx.view;

import DataStructures.Pair;

import com.syrobex.lib.guiutilities.rx.FilterInboundEvents;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.tools.lib.concurrent.rx.RxUtils;
import com.syrobex.tools.lib.concurrent.rx.subscription.RollingSubscription;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;

public class RxViewProperty<M> implements RxProperty<M> {
	private final Observable<M> mCurrentValue;
	private final Observer<M> mObserver;
	private final M mInitialValue;
	private final RollingSubscription mPipeFromSubscription;
	private final Observable<Boolean> mHasChanges;

	/**
	 * Private; instances come only from createViewProperty.
	 */
	private RxViewProperty(final Observable<M> currentValue, final Observer<M> observer, final M initialValue) {
		mCurrentValue = currentValue;
		mObserver = observer;
		mInitialValue = initialValue;
		mHasChanges = RxUtils.createHasChangesObservable(mCurrentValue, initialValue);
		mPipeFromSubscription = new RollingSubscription();
	}

	/**
	 * The action receives values from the paired observer; the empty lambda is the third argument
	 * that ignoreOnNextDuringDispatch requires.
	 */
	public static <M> RxProperty<M> createViewProperty(final Observable<M> valueSource, final Action1<M> action, final M initialValue) {
		final Pair<Observable<M>, Observer<M>> p = FilterInboundEvents.ignoreOnNextDuringDispatch(valueSource, action, () -> {});
		final Observable<M> currentValue = p.getFirst();
		final Observer<M> observer = p.getSecond();
		return new RxViewProperty<>(currentValue, observer, initialValue);
	}


	@Override
	public M getValue() {
		// Only the stream form of the value is supported; callers must subscribe to getObservable.
		throw new UnsupportedOperationException("Please feel free to implement this if you need it.");
	}

	@Override
	public void destroy() {
		// Completes the observer; later setValue calls push onNext after completion.
		mObserver.onCompleted();
	}

	@Override
	public void reset() {
		// Resetting replays the stored initial value through the same write path as any other set.
		setValue(mInitialValue);
	}

	@Override
	public Observable<M> getObservable() {
		return mCurrentValue;
	}

	@Override
	public void setValue(final M value) {
		mObserver.onNext(value);
	}

	@Override
	public Subscription pipeFrom(final Observable<M> observable) {
		// Each value from the source is routed through setValue. The subscription is stored in the
		// rolling subscription and also returned, so the caller can unsubscribe it.
		final Subscription pipeSubscription = observable.subscribe(this::setValue);
		mPipeFromSubscription.set(pipeSubscription);
		return pipeSubscription;
	}

	@Override
	public Observable<Boolean> hasChanges() {
		return mHasChanges;
	}

}
