/*
 * Turns a component's property change notifications into an Observable through
 * FromEventSource.createEdtObservable, with each event forwarded unchanged to the subscriber.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import rx.Observable;
import rx.Subscriber;

public enum PropertyChangeEventSource {
	;

	public static Observable<PropertyChangeEvent> fromPropertyChangeEventsOf(final Component theComponent) {
		// The factory builds a PropertyChangeListener lambda per subscriber that calls onNext for
		// every change on any property.
		return FromEventSource.createEdtObservable(
				(final Subscriber<? super PropertyChangeEvent> s) -> (final PropertyChangeEvent pce) -> s.onNext(pce),
				theComponent::addPropertyChangeListener,
				(PropertyChangeListener li) -> theComponent.removePropertyChangeListener(li));
	}
}
