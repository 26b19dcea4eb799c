/*
 * Gathers search failures per data source and turns them into one localized message.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException;

import java.util.HashMap;
import java.util.Map;

class SearchErrorCollector {

	/**
	 * Keyed by data source, so a second error from the same source replaces the first and counts
	 * once.
	 */
	private Map errors;

	public SearchErrorCollector() {
		errors = new HashMap();
	}

	public void recordError(Throwable error, DataSource source) {
		errors.put(source, error);
	}

	public boolean hasErrors() {
		return errors.size() != 0;
	}

	/**
	 * With exactly one error the checks run in order: expired session, bad session ID,
	 * search-client failure with its message, then a generic text naming the source. With any
	 * other count, including zero, the message is formatted with the count, e.g. three failing
	 * sources give 3.
	 */
	public String buildErrorMessage() {
		if (errors.size() == 1) {
			Map.Entry entry = (Map.Entry) errors.entrySet().iterator().next();
			String sourceName = ((DataSource) entry.getKey()).getName();
			Throwable exception = (Throwable) entry.getValue();
			if (DicomSearchUtilities.isSessionExpired(exception)) {
				return String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.SessionExpired.Message"), sourceName);
			}
			if (DicomSearchUtilities.isBadSessionId(exception)) {
				return String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.BadSessionId.Message"), sourceName);
			}
			if (exception instanceof SearchClientException) {
				return String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.ErrorPerformingPeriodicSearchOnSpecificDataSourceWithException.Message"),
						sourceName, exception.getMessage());
			}
			return String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.ErrorPerformingPeriodicSearchOnXDataSources.Message"), sourceName);
		} else {
			return String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneUtilities.ErrorPerformingPeriodicSearchOnspecificDataSources.Message"), errors.size());
		}
	}
}
