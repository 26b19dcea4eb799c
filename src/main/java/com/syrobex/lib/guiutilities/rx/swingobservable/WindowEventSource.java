/*
 * Turns a window's listener callbacks into an Observable through
 * FromEventSource.createEdtObservable. Six of the seven callbacks forward the original
 * WindowEvent. The closed callback emits a WindowClosedEvent copy instead, so subscribers can pick
 * it out with an instanceof test.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import rx.Observable;
import rx.Subscriber;

public enum WindowEventSource {
	;

	public static Observable<WindowEvent> fromWindowEventOf(final Window theWindow) {
		return FromEventSource.<WindowEvent, WindowListener>createEdtObservable(WindowEventSource::createListener,
				(WindowListener l) -> theWindow.addWindowListener(l),
				(WindowListener l) -> theWindow.removeWindowListener(l));
	}

	/**
	 * One listener per subscriber; none of the callbacks completes or errors the stream.
	 */
	private static WindowListener createListener(final Subscriber<? super WindowEvent> subscriber) {
		return new WindowListener() {

			@Override
			public void windowOpened(final WindowEvent ev) {
				subscriber.onNext(ev);
			}

			@Override
			public void windowClosing(final WindowEvent ev) {
				subscriber.onNext(ev);
			}

			@Override
			public void windowClosed(final WindowEvent ev) {
				subscriber.onNext(new WindowClosedEvent(ev));
			}

			@Override
			public void windowIconified(final WindowEvent ev) {
				subscriber.onNext(ev);
			}

			@Override
			public void windowDeiconified(final WindowEvent ev) {
				subscriber.onNext(ev);
			}

			@Override
			public void windowActivated(final WindowEvent ev) {
				subscriber.onNext(ev);
			}

			@Override
			public void windowDeactivated(final WindowEvent ev) {
				subscriber.onNext(ev);
			}
		};
	}

	/**
	 * Rebuilds an event on the same window with a caller-chosen event id and the original old and
	 * new states.
	 */
	public static class WindowEventCopy extends WindowEvent {

		protected WindowEventCopy(final WindowEvent ev, final int theNewTpe) {
			super(ev.getWindow(), theNewTpe, ev.getOldState(), ev.getNewState());
		}
	}

	/**
	 * Always carries the id WINDOW_CLOSED, whatever the id of the source event.
	 */
	public static class WindowClosedEvent extends WindowEventCopy {

		public WindowClosedEvent(final WindowEvent ev) {
			super(ev, WindowEvent.WINDOW_CLOSED);
		}
	}
}
