package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Enum with no constants, used only as a holder for static factories.
 */
public enum ChangeEventSource {
	;

	/**
	 * Creates an {@link Observable} from {@link AbstractButton#addChangeListener}.
	 *
	 * @param button
	 *            Button to observe.
	 * @return Direct observable of the ChangeListener.
	 */
	public static Observable<ChangeEvent> fromChangeEventsOf(AbstractButton button) {
		// ChangeListener has a single method, so a reference to onNext serves as the listener, and
		// each subscriber gets its own instance.
		Function<Subscriber<? super ChangeEvent>, ChangeListener> subscriberToListener = subscriber -> subscriber::onNext;
		Action1<ChangeListener> addFunc = changeListener -> button.addChangeListener(changeListener);
		Action1<ChangeListener> removeFunc = changeListener -> button.removeChangeListener(changeListener);
		return FromEventSource.createEdtObservable(subscriberToListener, addFunc, removeFunc);
	}

	/**
	 * Creates an {@link Observable} from {@link JSlider#addChangeListener}.
	 *
	 * @param slider
	 *            Slider to observe.
	 * @return Direct observable of the ChangeListener.
	 */
	public static Observable<ChangeEvent> fromChangeEventsOf(JSlider slider) {
		// Same wiring as the button overload, applied to the slider's change listeners.
		Function<Subscriber<? super ChangeEvent>, ChangeListener> subscriberToListener = subscriber -> subscriber::onNext;
		Action1<ChangeListener> addFunc = changeListener -> slider.addChangeListener(changeListener);
		Action1<ChangeListener> removeFunc = changeListener -> slider.removeChangeListener(changeListener);
		return FromEventSource.createEdtObservable(subscriberToListener, addFunc, removeFunc);
	}
}
