/*
 * Lists the calls a search engine makes back into its pane: result updates, status, errors,
 * messages and a yes-or-no question about logging in again.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.StatusMessage;

import java.util.List;

/**
 * What a search engine needs from the pane it runs for: showing results, status and errors, and
 * asking the user.
 */
interface SearchCallbacks {

	/**
	 * Master and detail results arrive together in one call.
	 */
	void updateResults(List masterResults, List detailResults);

	void showStatus(StatusMessage status);

	void showError(String error);

	/**
	 * Asks whether to log in again; true when the user chose to.
	 */
	boolean checkValue(String login, String failedService);

	void showMessage(String message);
}
