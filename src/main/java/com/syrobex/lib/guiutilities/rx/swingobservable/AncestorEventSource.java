/*
 * Turns a component's AncestorListener callbacks into Observables built by
 * FromEventSource.createEdtObservable. Each subscriber gets its own listener, which is added on
 * subscribe and removed on unsubscribe. fromAncestorEventOf passes Swing's event objects through
 * unchanged. fromAncestorEventCopyOf builds a fresh event per callback, and its subclass names the
 * callback, so subscribers can tell added, removed and moved apart by type as well as by getID.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public enum AncestorEventSource {
	/**
	 * Having no constants, the enum only holds static factories and cannot be instantiated.
	 */
	;

	/**
	 * Creates an {@link Observable} directly from
	 * {@link JComponent#addAncestorListener}.
	 *
	 * @param component
	 *            Component to observe.
	 * @return Direct observable of the AncestorListener.
	 */
	public static Observable<AncestorEvent> fromAncestorEventOf(JComponent component) {
		Function<Subscriber<? super AncestorEvent>, AncestorListener> subscriberToListener = subscriber ->
			createListener(subscriber);
		Action1<AncestorListener> addFunc = ancestorListener -> component.addAncestorListener(ancestorListener);
		Action1<AncestorListener> removeFunc = ancestorListener -> component.removeAncestorListener(ancestorListener);
		return FromEventSource.createEdtObservable(subscriberToListener, addFunc, removeFunc);
	}

	/**
	 * Creates an {@code Observable} containing copies of {@link AncestorEvent}.
	 *
	 * @param component
	 *            Component to observe.
	 * @return Direct observable of the AncestorEvent.
	 */
	public static Observable<AncestorEvent> fromAncestorEventCopyOf(JComponent component) {
		// Wired the same way as fromAncestorEventOf; only the listener factory differs.
		Function<Subscriber<? super AncestorEvent>, AncestorListener> subscriberToListener = subscriber ->
			createListenerCopy(subscriber);
		Action1<AncestorListener> addFunc = ancestorListener -> component.addAncestorListener(ancestorListener);
		Action1<AncestorListener> removeFunc = ancestorListener -> component.removeAncestorListener(ancestorListener);
		return FromEventSource.createEdtObservable(subscriberToListener, addFunc, removeFunc);
	}

	/**
	 * All three callbacks forward the same way, so event.getID() is what tells them apart.
	 */
	private static AncestorListener createListener(final Subscriber<? super AncestorEvent> subscriber) {
		return new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				subscriber.onNext(event);
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				subscriber.onNext(event);
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
				subscriber.onNext(event);
			}
		};
	}

	/**
	 * Each callback wraps the event in the matching copy subclass, which fixes the event's ID by
	 * callback rather than taking it from the source.
	 */
	private static AncestorListener createListenerCopy(Subscriber<? super AncestorEvent> subscriber) {
		return new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				subscriber.onNext(new AncestorAddedEvent(event));
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				subscriber.onNext(new AncestorRemovedEvent(event));
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
				subscriber.onNext(new AncestorMovedEvent(event));
			}
		};
	}

	/**
	 * Copies the source's component, ancestor and ancestor parent into a new event object under
	 * the given ID.
	 */
	public static class AncestorEventCopy extends AncestorEvent {
		public AncestorEventCopy(AncestorEvent source, int id) {
			super(source.getComponent(), id, source.getAncestor(), source.getAncestorParent());
		}
	}

	public static class AncestorAddedEvent extends AncestorEventCopy {
		public AncestorAddedEvent(AncestorEvent source) {
			super(source, ANCESTOR_ADDED);
		}
	}

	public static class AncestorRemovedEvent extends AncestorEventCopy {
		public AncestorRemovedEvent(AncestorEvent source) {
			super(source, ANCESTOR_REMOVED);
		}
	}

	public static class AncestorMovedEvent extends AncestorEventCopy {
		public AncestorMovedEvent(AncestorEvent source) {
			super(source, ANCESTOR_MOVED);
		}
	}
}
