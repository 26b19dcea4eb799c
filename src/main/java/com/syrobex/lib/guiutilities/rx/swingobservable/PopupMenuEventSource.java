/*
 * Turns a combo box's or popup menu's popup listener callbacks into an Observable built by
 * FromEventSource.createEdtObservable, which is given a listener factory plus add and remove
 * callbacks. Each listener callback re-emits its event wrapped in its own subclass of
 * PopupMenuEventCopy, because a plain PopupMenuEvent carries no field telling which callback
 * fired. Subscribers then tell the three callbacks apart by class, usually through the Predicate
 * constants in a filter.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * An enum with no constants, so it can never be instantiated and only holds static members.
 */
public enum PopupMenuEventSource {
	;

	/**
	 * The same listener factory serves both overloads; only the add and remove targets differ.
	 */
	public static Observable<PopupMenuEvent> fromPopupMenuEventsOf(final JComboBox<?> theJComboBox) {
		return FromEventSource.<PopupMenuEvent, PopupMenuListener>createEdtObservable(PopupMenuEventSource::createListener,
				(PopupMenuListener l) -> theJComboBox.addPopupMenuListener(l),
				(PopupMenuListener l) -> theJComboBox.removePopupMenuListener(l));
	}

	public static Observable<PopupMenuEvent> fromPopupMenuEventsOf(final JPopupMenu theJPopupMenu) {
		return FromEventSource.<PopupMenuEvent, PopupMenuListener>createEdtObservable(PopupMenuEventSource::createListener,
				(PopupMenuListener l) -> theJPopupMenu.addPopupMenuListener(l),
				(PopupMenuListener l) -> theJPopupMenu.removePopupMenuListener(l));
	}

	/**
	 * One listener per subscriber; each callback pushes onNext and never completes or errors the
	 * subscriber.
	 */
	private static PopupMenuListener createListener(final Subscriber<? super PopupMenuEvent> subscriber) {
		return new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent ev) {
				subscriber.onNext(new PopupMenuWillBecomeVisible(ev));
			}

			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent ev) {
				subscriber.onNext(new PopupMenuWillBecomeInvisible(ev));
			}

			@Override
			public void popupMenuCanceled(final PopupMenuEvent ev) {
				subscriber.onNext(new PopupMenuCanceled(ev));
			}
		};
	}

	/**
	 * Keeps only the original event's source, which is all a PopupMenuEvent holds.
	 */
	public static class PopupMenuEventCopy extends PopupMenuEvent {

		public PopupMenuEventCopy(final PopupMenuEvent ev) {
			super(ev.getSource());
		}
	}

	public static class PopupMenuWillBecomeVisible extends PopupMenuEventCopy {

		public PopupMenuWillBecomeVisible(final PopupMenuEvent ev) {
			super(ev);
		}
	}

	public static class PopupMenuWillBecomeInvisible extends PopupMenuEventCopy {

		public PopupMenuWillBecomeInvisible(final PopupMenuEvent ev) {
			super(ev);
		}
	}

	public static class PopupMenuCanceled extends PopupMenuEventCopy {

		public PopupMenuCanceled(final PopupMenuEvent ev) {
			super(ev);
		}

	}

	/**
	 * Class-based filter for the wrapped events, e.g. events.filter(Predicate.CANCELLED) passes a
	 * PopupMenuCanceled and drops a PopupMenuWillBecomeVisible.
	 */
	public enum Predicate implements Func1<PopupMenuEvent, Boolean> {
		WILL_BECOME_VISIBLE(PopupMenuWillBecomeVisible.class),
		WILL_BECOME_INVISIBLE(PopupMenuWillBecomeInvisible.class),
		CANCELLED(PopupMenuCanceled.class);

		private final Class<? extends PopupMenuEvent> mPopupEventClass;

		private Predicate(final Class<? extends PopupMenuEvent> theClass) {
			mPopupEventClass = theClass;
		}

		/**
		 * isInstance also matches subclasses of the stored class and returns false for null. An
		 * unwrapped PopupMenuEvent matches none of the three constants.
		 */
		@Override
		public Boolean call(final PopupMenuEvent theEvent) {
			return mPopupEventClass.isInstance(theEvent);
		}
	}
}
