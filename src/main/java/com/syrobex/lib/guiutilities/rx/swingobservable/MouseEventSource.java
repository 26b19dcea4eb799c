/*
 * Publishes the mouse button, click, enter and exit events of a component as Observables, either
 * raw or as copies whose class matches the callback that fired. Each factory passes a listener
 * builder, plus addMouseListener and removeMouseListener, to FromEventSource.createEdtObservable.
 * Predicate filters either stream by event id, and each copy passes consume back to the event the
 * component delivered.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class MouseEventSource
{
	public static Observable<MouseEvent> fromMouseEventOf(final Component component)
	{
		return FromEventSource.<MouseEvent, MouseListener>
		createEdtObservable(subscriber -> createListener(subscriber),
							listener -> component.addMouseListener(listener),
							listener -> component.removeMouseListener(listener));
	}
	
	public static Observable<MouseEvent> fromMouseEventCopyOf(final Component component)
	{
		return FromEventSource.<MouseEvent, MouseListener>
			createEdtObservable(subscriber -> createListenerCopy(subscriber),
								listener -> component.addMouseListener(listener),
								listener -> component.removeMouseListener(listener));
	}
	
	/**
	 * All five callbacks pass on the same event object unchanged, so subscribers tell the kinds
	 * apart by id, for example with Predicate.
	 */
	private static MouseListener createListener(final Subscriber<? super MouseEvent> subscriber)
	{
		return new MouseListener()
		{
			
			@Override
			public void mouseReleased(final MouseEvent event)
			{
				subscriber.onNext(event);
			}
			
			@Override
			public void mousePressed(final MouseEvent event)
			{
				subscriber.onNext(event);
			}
			
			@Override
			public void mouseExited(final MouseEvent event)
			{
				subscriber.onNext(event);
			}
			
			@Override
			public void mouseEntered(final MouseEvent event)
			{
				subscriber.onNext(event);
			}
			
			@Override
			public void mouseClicked(final MouseEvent event)
			{
				subscriber.onNext(event);
			}
		};
	}
	
	/**
	 * Each callback wraps the event in its matching subclass. For example, mouseClicked yields a
	 * MouseClickedEvent with id MOUSE_CLICKED, so Predicate.MOUSE_CLICKED and an instanceof check
	 * on MouseClickedEvent accept the same events.
	 */
	private static MouseListener createListenerCopy(final Subscriber<? super MouseEvent> subscriber)
	{
		return new MouseListener()
		{
			
			@Override
			public void mouseReleased(final MouseEvent event)
			{
				subscriber.onNext(new MouseReleasedEvent(event));
			}
			
			@Override
			public void mousePressed(final MouseEvent event)
			{
				subscriber.onNext(new MousePressedEvent(event));
			}
			
			@Override
			public void mouseExited(final MouseEvent event)
			{
				subscriber.onNext(new MouseExitedEvent(event));
			}
			
			@Override
			public void mouseEntered(final MouseEvent event)
			{
				subscriber.onNext(new MouseEnteredEvent(event));
			}
			
			@Override
			public void mouseClicked(final MouseEvent event)
			{
				subscriber.onNext(new MouseClickedEvent(event));
			}
		};
	}
	
	public enum Predicate implements Func1<MouseEvent, Boolean>
	{
		MOUSE_RELEASED(MouseEvent.MOUSE_RELEASED),
		MOUSE_PRESSED(MouseEvent.MOUSE_PRESSED),
		MOUSE_ENTERED(MouseEvent.MOUSE_ENTERED),
		MOUSE_EXITED(MouseEvent.MOUSE_EXITED),
		MOUSE_CLICKED(MouseEvent.MOUSE_CLICKED);
		
		private final int mEventId;
		
		private Predicate(final int eventId)
		{
			mEventId = eventId;
		}

		@Override
		public Boolean call(final MouseEvent event)
		{
			// An exact id match: each event carries a single id, so each constant accepts exactly
			// one of the five kinds.
			return event.getID() == mEventId;
		}
		
	}
	
	public static class MouseEventCopy extends MouseEvent
	{
		/**
		 * Holds the delivered event so that consume on the copy can reach it.
		 */
		public final MouseEvent mOriginal;
		/**
		 * Unlike the key copy, this constructor is public, so a caller can pass any id; the
		 * subclasses fix it to the id of their callback.
		 */
		public MouseEventCopy(MouseEvent original, final int id)
		{
			// Carries over the component, time, modifiers, x and y, click count, popup trigger and
			// button; only the id comes from the caller.
			super(original.getComponent(), id, original.getWhen(), original.getModifiers(),
					original.getX(), original.getY(), original.getClickCount(),
					original.isPopupTrigger(), original.getButton());
			this.mOriginal = original;
		}
		
		@Override
		public void consume()
		{
			// Marks only the original as consumed; the copy's own consumed flag stays unchanged,
			// so mOriginal.isConsumed() shows the result.
			mOriginal.consume();
		}
	}
	
	public static class MouseReleasedEvent extends MouseEventCopy
	{
		public MouseReleasedEvent(final MouseEvent aEvent)
		{
			super(aEvent, MouseEvent.MOUSE_RELEASED);
		}
	}
	
	public static class MousePressedEvent extends MouseEventCopy
	{
		public MousePressedEvent(final MouseEvent aEvent)
		{ 
			super(aEvent, MouseEvent.MOUSE_PRESSED);
		}
	}
	
	public static class MouseEnteredEvent extends MouseEventCopy
	{
		public MouseEnteredEvent(final MouseEvent aEvent)
		{
			super(aEvent, MouseEvent.MOUSE_ENTERED);
		}
	}
	
	public static class MouseExitedEvent extends MouseEventCopy
	{
		public MouseExitedEvent(final MouseEvent aEvent)
		{
			super(aEvent, MouseEvent.MOUSE_EXITED);
		}
	}
	
	public static class MouseClickedEvent extends MouseEventCopy
	{
		public MouseClickedEvent(final MouseEvent aEvent)
		{ 
			super(aEvent, MouseEvent.MOUSE_CLICKED);
		}
	}
}
