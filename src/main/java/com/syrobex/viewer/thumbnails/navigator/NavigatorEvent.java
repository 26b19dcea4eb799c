package com.syrobex.viewer.thumbnails.navigator;

import java.util.EventObject;

class NavigatorEvent extends EventObject {

	/**
	 * Held apart from the event source. The two need not be the same object.
	 */
	final ThumbnailNavigatorPresenter navigator;

	/**
	 * Constructs a prototypical Event.
	 *
	 * @param source The object on which the Event initially occurred.
	 * @throws IllegalArgumentException if source is null.
	 */
	public NavigatorEvent(ThumbnailNavigatorPresenter navigator, Object source) {
		super(source);
		this.navigator = navigator;
	}

}
