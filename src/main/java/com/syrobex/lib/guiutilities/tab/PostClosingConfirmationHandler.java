package com.syrobex.lib.guiutilities.tab;

/**
 * A handler that is told whether closing of a tab was confirmed or interrupted.
 */
public interface PostClosingConfirmationHandler {

	/**
	 * Invoked if closing of the tab was confirmed.
	 */
	void closingConfirmed();

	/**
	 * Invoked if closing was disallowed.
	 */
	void closingInterrupted();
}
