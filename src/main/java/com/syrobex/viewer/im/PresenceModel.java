/*
 * Observable holder of a presence and its status message, where updatePresence replaces both and
 * notifies each registered observer.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;

import java.util.Observable;

public class PresenceModel extends Observable
{
	private RosterPresence presence;
	/**
	 * Stays empty until the first update, even when a presence is given at construction.
	 */
	private String statusMessage = "";

	public PresenceModel(RosterPresence presence)
	{
		this.presence = presence;
	}

	public void updatePresence(RosterPresence newPresence, String status)
	{
		this.presence = newPresence;
		this.statusMessage = status;
		// Without setChanged, notifyObservers would not reach any observer.
		setChanged();
		notifyObservers();
	}

	public RosterPresence getPresence()
	{
		return presence;
	}

	public String getStatusMessage()
	{
		return statusMessage;
	}
}
