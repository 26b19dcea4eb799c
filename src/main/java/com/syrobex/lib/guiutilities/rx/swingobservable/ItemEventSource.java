/*
 * Gives the item events of an ItemSelectable as an Observable, with the subscriber's onNext
 * serving directly as the ItemListener.
 */
package com.syrobex.lib.guiutilities.rx.swingobservable;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rx.Observable;

public enum ItemEventSource
{
	/**
	 * With no constants the enum can never be instantiated, so it only groups static members.
	 */
	;
	public static Observable<ItemEvent> fromItemEventsOf(final ItemSelectable itemSelectable)
	{
		return FromEventSource.<ItemEvent, ItemListener>
					createEdtObservable(it -> it::onNext,
										listener -> itemSelectable.addItemListener(listener),
										listener -> itemSelectable.removeItemListener(listener));
	}
	
	public static class ItemEventCopy extends ItemEvent
	{
		/**
		 * Rebuilds the event from the original's source, id, item and state change, and keeps no
		 * reference to the original.
		 */
		public ItemEventCopy(final ItemEvent original)
		{
			super(original.getItemSelectable(),
				  original.getID(), original.getItem(), original.getStateChange());
		}
		
	}
}
