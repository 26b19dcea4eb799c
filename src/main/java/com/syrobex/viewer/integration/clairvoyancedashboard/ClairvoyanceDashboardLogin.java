/*
 * Obtains a dashboard session from the dashboard service and retries failed logins. loginWithRetry
 * calls login up to MAX_RETRIES times and returns the first successful result at once. Each
 * ServiceException is logged and kept, and a RETRY_DELAY_MS pause follows it; when every attempt
 * fails, the exception from the last attempt is rethrown.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import com.syrobex.ivservice.protocol.clairvoyancedashboard.ClairvoyanceDashboardService1;
import com.syrobex.ivservice.protocol.clairvoyancedashboard.models.ClairvoyanceDashboardSessionInfo;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Optional;

class ClairvoyanceDashboardLogin {

	private final ClairvoyanceDashboardService1 dashboardService;
	private final Log log;

	private static final long RETRY_DELAY_MS = 500;
	private static final int MAX_RETRIES = 5;

	public ClairvoyanceDashboardLogin(ClairvoyanceDashboardService1 dashboardService,
			Log log) {
		this.dashboardService = dashboardService;
		this.log = log;
	}

	ClairvoyanceDashboardSessionInfo loginWithRetry() throws ServiceException {
		var maybeServiceError = Optional.<ServiceException>empty();
		for (int retry = 0; retry < MAX_RETRIES; retry++) {
			try {
				return login();
			} catch (ServiceException se) {
				log.printError("Failed to get the login token, " + (MAX_RETRIES - retry) + " retries left.");
				maybeServiceError = Optional.of(se);
				try {
					log.printTrace("Retrying to get the token in " + RETRY_DELAY_MS + " miliseconds.");
					Thread.sleep(RETRY_DELAY_MS);
				} catch (InterruptedException ie) {
					// Restores the interrupt flag instead of aborting; later Thread.sleep calls
					// then throw immediately, so the remaining attempts run without a pause.
					Thread.currentThread().interrupt();
				}
			}
		}
		// Reached only after all five attempts failed, so the Optional always holds the last
		// exception here.
		throw maybeServiceError.get();
	}

	private ClairvoyanceDashboardSessionInfo login() throws ServiceException {
		log.printTrace("Getting login token from server");
		var groupToken = dashboardService.login();
		log.printTrace("Got the login token " + groupToken);
		return groupToken;
	}
}
