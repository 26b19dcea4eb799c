/*
 * Builds cold Observables over listener-style event sources. Each subscription creates a listener
 * for that subscriber, registers it and arranges its removal on unsubscribe. The EDT variant runs
 * a thread check before both the add and the remove. It then delivers downstream through
 * SwingRxUtilities.INVOKE_NOW_OR_LATER_ON_EDT.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.rx.SwingRxUtilities;

import java.util.function.Function;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.subscriptions.Subscriptions;

public class FromEventSource {

	public static <E, L> Observable<E> createObservable(
		Function<Subscriber<? super E>, L> subscriberToListener, Action1<L> onSubscribe, Action1<L> onUnsubscribe) {
		// Actions.empty makes the context check a no-op.
		return createObservable(subscriberToListener, onSubscribe, onUnsubscribe, Actions.empty());
	}

	public static <E, L> Observable<E> createEdtObservable(
		Function<Subscriber<? super E>, L> subscriberToListener, Action1<L> onSubscribe, Action1<L> onUnsubscribe) {
		return createObservable(subscriberToListener, onSubscribe, onUnsubscribe, EventQueueUtilities::ensureEventDispatcherThread)
			.observeOn(SwingRxUtilities.INVOKE_NOW_OR_LATER_ON_EDT);
	}

	private static <E, L> Observable<E> createObservable(
		Function<Subscriber<? super E>, L> subscriberToListener, Action1<L> onSubscribe, Action1<L> onUnsubscribe, Action0 checkContext) {
		return Observable.<E> create(subscriber -> {
			checkContext.call();

			L listener = subscriberToListener.apply(subscriber);
			onSubscribe.call(listener);
			// Without this hook the listener stays registered after unsubscribe and keeps the
			// subscriber reachable; the same listener instance is passed to the remove action, so
			// it matches what was added.
			subscriber.add(Subscriptions.create(() -> {
				checkContext.call();
				onUnsubscribe.call(listener);
			}));
		});
	}
}
