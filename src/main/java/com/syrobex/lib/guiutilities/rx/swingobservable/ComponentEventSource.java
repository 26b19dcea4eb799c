/*
 * Wraps a component's ComponentListener callbacks in an Observable built by
 * FromEventSource.createEdtObservable and supplies filters for its events. All four callbacks feed
 * the same stream. The Predicate constants or IS_COLLAPSED can be passed to filter to select
 * events from it.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.function.Function;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class ComponentEventSource {

	/**
	 * Reads the component's width when the function runs, not when the event fired; e.g. a move
	 * event from a component that has since been resized to width 0 gives true.
	 */
	public static final Func1<ComponentEvent, Boolean> IS_COLLAPSED = componentEvent ->
		componentEvent.getComponent().getWidth() == 0;

	/**
	 * Creates an {@link Observable} from {@link Component#addComponentListener}.
	 *
	 * @param component
	 *            Component to observable.
	 * @return Direct observable of the ComponentListener.
	 */
	public static Observable<ComponentEvent> fromComponentEventOf(Component component) {
		Function<Subscriber<? super ComponentEvent>, ComponentListener> subscriberToListener = subscriber ->
			createListener(subscriber);
		Action1<ComponentListener> addFunc = componentListener -> component.addComponentListener(componentListener);
		Action1<ComponentListener> removeFunc = componentListener -> component.removeComponentListener(componentListener);
		return FromEventSource.createEdtObservable(subscriberToListener, addFunc, removeFunc);
	}

	/**
	 * Every callback forwards its event unchanged, so the event's getID identifies which callback
	 * fired.
	 */
	private static ComponentListener createListener(final Subscriber<? super ComponentEvent> subscriber) {
		return new ComponentListener() {
			@Override
			public void componentResized(ComponentEvent componentEvent) {
				subscriber.onNext(componentEvent);
			}

			@Override
			public void componentMoved(ComponentEvent componentEvent) {
				subscriber.onNext(componentEvent);
			}

			@Override
			public void componentShown(ComponentEvent componentEvent) {
				subscriber.onNext(componentEvent);
			}

			@Override
			public void componentHidden(ComponentEvent componentEvent) {
				subscriber.onNext(componentEvent);
			}
		};
	}

	/**
	 * Matches an event whose getID equals the constant's AWT id, e.g. COMPONENT_SHOWN accepts only
	 * events raised through componentShown.
	 */
	public enum Predicate implements Func1<ComponentEvent, Boolean> {
		COMPONENT_RESIZED(ComponentEvent.COMPONENT_RESIZED),
		COMPONENT_MOVED(ComponentEvent.COMPONENT_MOVED),
		COMPONENT_SHOWN(ComponentEvent.COMPONENT_SHOWN),
		COMPONENT_HIDDEN(ComponentEvent.COMPONENT_HIDDEN);

		private final int mEventId;

		private Predicate(int eventId) {
			mEventId = eventId;
		}

		@Override
		public Boolean call(ComponentEvent componentEvent) {
			return componentEvent.getID() == mEventId;
		}
	}
}
