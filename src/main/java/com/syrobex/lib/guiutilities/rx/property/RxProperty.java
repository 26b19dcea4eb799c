/*
 * Defines an observable value holder and default wiring helpers. The pipeFrom overloads subscribe
 * setValue to a source, optionally mapping through an adapter. pipeTo reverses the direction, and
 * synchronizeWith links two properties both ways. Each helper returns the Subscription that ends
 * its link.
 */
package com.syrobex.lib.guiutilities.rx.property;

import com.syrobex.lib.guiutilities.rx.Resettable;
import com.syrobex.tools.lib.Destroyable;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public interface RxProperty<M> extends Resettable, Destroyable {

	Observable<M> getObservable();

	void setValue(M value);

	M getValue();

	Observable<Boolean> hasChanges();

	default Subscription pipeFrom(Observable<M> observable) {
		return observable.subscribe(this::setValue);
	}

	default Subscription pipeFrom(RxProperty<M> property) {
		return pipeFrom(property.getObservable());
	}

	default <T> Subscription pipeFrom(RxProperty<T> property, Func1<T, M> adapter) {
		return pipeFrom(property.getObservable().map(adapter));
	}

	default Subscription pipeTo(Observer<M> observer) {
		return getObservable().subscribe(observer);
	}

	/**
	 * Data flows from this property into the argument, because this is pipeFrom called on the
	 * receiver.
	 */
	default Subscription pipeTo(RxProperty<M> property) {
		return property.pipeFrom(this);
	}

	/**
	 * Unsubscribing the returned composite cuts both directions at once.
	 */
	default Subscription synchronizeWith(RxProperty<M> other) {
		CompositeSubscription compositeSubscription = new CompositeSubscription();
		compositeSubscription.add(pipeFrom(other));
		compositeSubscription.add(other.pipeFrom(this));
		return compositeSubscription;
	}

	static <M> RxProperty<M> create(M initialValue) {
		return new RxPropertyImpl<>(initialValue);
	}
}
