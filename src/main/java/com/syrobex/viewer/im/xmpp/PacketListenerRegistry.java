/*
 * Keeps the packet listeners a caller asked for, registering each on the current connection at
 * once and again on every login, so they outlast reconnects. Subclasses choose which Smack
 * listener list is used. entries is guarded by its own monitor.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

abstract class PacketListenerRegistry {
	private final Set<ListenerEntry> entries = new HashSet<ListenerEntry>();
	private final ChatConnection connection;
	
	PacketListenerRegistry(final ChatConnection connection) {
		this.connection = connection;
	}
	
	protected final ChatConnection getChatConnection() {
		return connection;
	}

	/**
	 * Registers at once, so it needs connect to have created the XMPPConnection.
	 */
	final void addListener(final PacketListener listener, final PacketFilter filter) {
		final ListenerEntry entry = new ListenerEntry(listener, filter);
		synchronized (this.entries) {
			this.entries.add(entry);
			register(entry.listener, entry.filter);
		}
	}

	final void removeListener(final PacketListener listener) {
		// A null filter is enough here, since ListenerEntry equality looks only at the listener.
		final ListenerEntry entry = new ListenerEntry(listener, null);
		synchronized (this.entries) {
			this.entries.remove(entry);
			unregister(entry.listener);
		}
	}

	/**
	 * Called by login on the connection thread; it re-registers from a snapshot so register runs
	 * outside the lock on entries.
	 */
	final void reconnectAll() {
		this.connection.checkConnectionThread();
		final Set<ListenerEntry> listeners = copyListeners();
		for (final ListenerEntry entry : listeners) {
			register(entry.listener, entry.filter);
		}
	}

	private Set<ListenerEntry> copyListeners() {
		final Set<ListenerEntry> listeners;
		synchronized (this.entries) {
			listeners = new HashSet<ListenerEntry>(this.entries);
		}
		return listeners;
	}
	
	protected abstract void unregister(PacketListener listener);

	protected abstract void register(PacketListener listener,
			PacketFilter filter);
}
