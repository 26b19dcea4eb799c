/*
 * Turns ancestor move and resize notifications of a component into an Observable of
 * HierarchyEvent. fromHierarchyBoundsEventOf hands FromEventSource.createEdtObservable three
 * things: a factory that wraps a subscriber in a listener, and the calls that add and remove that
 * listener on the component. Predicate then filters the stream by event id.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.Component;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class HierarchyBoundsEventSource
{
	public static Observable<HierarchyEvent> fromHierarchyBoundsEventOf(final Component component)
	{
		return FromEventSource.<HierarchyEvent, HierarchyBoundsListener>
					createEdtObservable(subscriber -> createListener(subscriber),
										listener -> component.addHierarchyBoundsListener(listener),
										listener -> component.removeHierarchyBoundsListener(listener));
	}
	
	/**
	 * Both callbacks pass on the same raw event object, so a subscriber can tell a move from a
	 * resize only by the event's id, for example with Predicate.
	 */
	private static HierarchyBoundsListener createListener(final Subscriber<? super HierarchyEvent> subscriber)
	{
		return new HierarchyBoundsListener()
		{
			@Override
			public void ancestorResized(final HierarchyEvent event)
			{
				subscriber.onNext(event);
			}

			@Override
			public void ancestorMoved(final HierarchyEvent event)
			{
				subscriber.onNext(event);
			}
		};
	}
	
	public enum Predicate implements Func1<HierarchyEvent, Boolean>
	{
		ANCESTOR_RESIZED(HierarchyEvent.ANCESTOR_RESIZED),
		ANCESTOR_MOVED(HierarchyEvent.ANCESTOR_MOVED);
		
		private final int mEventType;
		
		private Predicate(final int eventType)
		{
			mEventType = eventType;
		}
		@Override
		public Boolean call(final HierarchyEvent event)
		{
			// ANCESTOR_MOVED and ANCESTOR_RESIZED are event ids, not change flags
			return event.getID() == mEventType;
		}
	}
}
