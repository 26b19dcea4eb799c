/*
 * Collects per-source outcomes of one interactive search and settles the status when it ends.
 * Results go straight to the view and are counted. An expired or invalid session records the
 * failing source. A restricted-access error that cannot be fixed by logging in sets needsLogin.
 * Any other error is shown at once. handleFinally resumes the results holder and then, unless the
 * search was cancelled, checks in order: session failure, then login needed, then the normal
 * finish that starts periodic searching and reports truncated, empty or done.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClientException;

import com.archimed.dicom.DicomException;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import Viewer.Util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

class SearchResultListener implements CompositeCallListener<StudyResults, SourceKey> {

	/**
	 * Set by the first truncated result, which shows the narrow-search message once and later
	 * selects the truncated status.
	 */
	private boolean truncated;

	private boolean cancelled;

	/**
	 * Only the last source whose session failed is kept. If two sources expire, the later one is
	 * the one prompted for.
	 */
	private DataSource failedSource;

	private boolean needsLogin;

	private String failureMessage;

	/**
	 * Total studies across all sources. For example, sources returning 3 and 0 studies give 3,
	 * which leads to the done status.
	 */
	private int resultCount;
	
	final Match searchField;
	final MultiSourceSearch results;
	final DicomSearchPaneEngine engine;
	

	SearchResultListener(DicomSearchPaneEngine engine, Match searchField, MultiSourceSearch resultsSink) {
		this.engine = engine;
		this.searchField = searchField;
		this.results = resultsSink;
		this.truncated = false;
		this.cancelled = false;
		this.failedSource = null;
		this.needsLogin = false;
		this.failureMessage = "";
		this.resultCount = 0;
	}

	@Override
	public void handleCancel() {
		cancelled = true;
	}

	@Override
	public void handleFinally() {
		// Resumed before the cancelled check, so the holder that SearchTask paused is released
		// even when the search is cancelled.
		engine.resultsHolder.resume();
		if (cancelled) {
			return;
		}
		if (failedSource != null) {
			engine.handleSourceError(failedSource, searchField, results, failureMessage);
		}
		else if (needsLogin) {
			engine.view.showStatus(DicomSearchUtilities.RESTRICTED_ACCESS_STATUS);
		}
		else {
			engine.searchTask = null;
			// Passes false where refresh passes true. The controller was created by SearchTask,
			// and cancelSearch had stopped the previous one.
			engine.refreshPeriodic(false);
			// Truncation takes precedence over the count, so a truncated set of studies reports
			// truncation rather than done.
			if (truncated) {
				engine.view.showStatus(DicomSearchUtilities.RESULTS_TRUNCATED_STATUS);
			}
			else if (resultCount == 0) {
				engine.view.showStatus(DicomSearchUtilities.NO_RESULT_STATUS);
			}
			else {
				engine.view.showStatus(DicomSearchUtilities.SEARCH_DONE_STATUS);
			}
		}
	}

	public void handleResults(StudyResults newResults, SourceKey sourceKey) {
		final DataSource source = sourceKey.getDataSource();
		List studies = newResults.getStudies();
		resultCount += studies.size();
		// Each source's studies are pushed as soon as they arrive, tagged with that source as a
		// one-element list.
		engine.view.updateResults(studies, Collections.singletonList(source));

		// A truncated result shows the narrow-search message once per
		// search.
		if (newResults.isTruncated() && !truncated) {
			truncated = true;
			Log.trace("Search results from " + source.getDescription() + " were truncated.");
			String message = DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.NarrowSearch.Message");
			engine.view.showMessage(message);
		}
	}
	
	@Override
	public void handlePartialSuccess(StudyResults result, SourceKey key) {
		handleResults(result, key);
	}

	/**
	 * The checks run in order: session expiry and invalid session come before restricted access. A
	 * restricted-access error when the policy can log in falls through to the generic error
	 * display.
	 */
	public void handleError(Exception exception, SourceKey sourceKey) {

		if (DicomSearchUtilities.isSessionExpired(exception)) {
			DataSource source = sourceKey.getDataSource();
			Log.trace("Session expired on " + source.getDescription() + " while searching.");
			failedSource = source;
			failureMessage = DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.SessionExpired.Message");
			return;
		}
		if (DicomSearchUtilities.isBadSessionId(exception)) {
			DataSource source = sourceKey.getDataSource();
			Log.trace("Bad session id on " + source.getDescription() + " while searching.");
			failedSource = source;
			failureMessage = DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.InvalidSession.Message");
			return;
		}
		if (DicomSearchUtilities.isRestrictedAccess(exception) && !engine.refreshPolicy.canLogin()) {
			needsLogin = true;
			return;
		}

		// Reached for any error not handled above. It is logged and then shown at once rather than
		// deferred to handleFinally.
		Log.logException("Error occurred while searching: " + sourceKey.getDataSource().getDescription(), exception);

		// Stays empty for exception types not listed below, so the displayed text then ends with
		// the source name and ". ".
		String message = "";
		if(exception instanceof DatabaseException) {
			// A database exception: ask the user whether the DICOM service is running.
			message = DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.IsDicomServiceRunning.Message");
		}
		else if(exception instanceof SearchClient.SearchClientException) {
			message = exception.getMessage();
		}
		else if(exception instanceof FindClientException) {
			message = DicomSearchPaneEngine.getFailureMessage();
		}
		else if(exception instanceof IOException || exception instanceof DicomException) {
			// A DICOMDIR or DICOM file that is missing or unreadable: the reason.
			message = exception.getMessage();
		}
		// The display uses the source's name, while the log lines use its description.
		engine.view.showError(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.ErrorWhileSearching.Message") + sourceKey.getDataSource().getName() + ". " + message);
	}

	@Override
	public void handlePartialException(Exception e, SourceKey key) {
		handleError(e, key);
	}
}
