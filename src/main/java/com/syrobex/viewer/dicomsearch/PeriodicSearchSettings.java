/*
 * Holds a search pane's settings as values fixed at construction; nothing changes them afterwards,
 * and the getters return the fields as given.
 */
package com.syrobex.viewer.dicomsearch;

/**
 * How a search pane behaves: whether its results refresh periodically and how often, what it
 * shows, and whether a lost session may be renewed by logging in again.
 */
public class PeriodicSearchSettings {

	private final boolean periodicSearchEnabled;
	private final boolean showsStatusMessages;
	private final boolean masterExpanded;
	private final boolean showsPatientStudiesItem;
	/**
	 * No range is checked here, so a zero or negative value is kept as given.
	 */
	private final int interval;
	private final boolean canLogin;

	/**
	 * @param interval milliseconds between periodic searches
	 */
	public PeriodicSearchSettings(boolean periodicSearchEnabled, boolean showsStatusMessages, boolean masterExpanded,
			boolean showsPatientStudiesItem, int interval, boolean canLogin) {
		this.periodicSearchEnabled = periodicSearchEnabled;
		this.showsStatusMessages = showsStatusMessages;
		this.masterExpanded = masterExpanded;
		this.showsPatientStudiesItem = showsPatientStudiesItem;
		this.interval = interval;
		this.canLogin = canLogin;
	}

	public boolean isPeriodicSearchEnabled() {
		return periodicSearchEnabled;
	}

	/**
	 * Package-private twin of isPeriodicSearchEnabled; both return the same field.
	 */
	boolean isEnabled() {
		return periodicSearchEnabled;
	}

	int getInterval() {
		return interval;
	}

	boolean showsStatusMessages() {
		return showsStatusMessages;
	}

	boolean isMasterExpanded() {
		return masterExpanded;
	}

	boolean showsPatientStudiesItem() {
		return showsPatientStudiesItem;
	}

	/**
	 * Returns the constructor's canLogin flag unchanged.
	 */
	boolean canLogin() {
		return canLogin;
	}
}
