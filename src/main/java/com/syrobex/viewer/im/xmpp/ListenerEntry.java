/*
 * Pairs a packet listener with its filter as one element of a PacketListenerRegistry set.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

final class ListenerEntry {
	final PacketListener listener;
	final PacketFilter filter;

	public ListenerEntry(final PacketListener listener,
			final PacketFilter filter) {
		this.listener = listener;
		this.filter = filter;
	}

	/**
	 * Identity depends only on the listener, so removeListener can find an entry by building one
	 * with a null filter. Example: a listener whose hashCode is 5 gives 31 * 1 + 5 = 36.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((listener == null) ? 0 : listener.hashCode());
		return result;
	}

	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ListenerEntry other = (ListenerEntry) obj;
		if (listener == null) {
			if (other.listener != null)
				return false;
		} else if (!listener.equals(other.listener))
			return false;
		return true;
	}

}
