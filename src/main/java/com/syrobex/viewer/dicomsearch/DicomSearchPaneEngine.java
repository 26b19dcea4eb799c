/*
 * Runs the DICOM search pane's searches and the state they share. search() filters the source keys
 * and hands a SearchTask to a coalescing executor. That executor is built on the event-queue
 * executor with a delay of 250. The task's SearchResultListener pushes results to the view and
 * picks the final status. After a clean finish it starts the PeriodicSearchController the task
 * prepared, along with a 10-second countdown timer. A session failure leads to a user prompt and a
 * SessionCheckCallable, whose LoginRetryCallback reruns the same search. The helper classes read
 * and write the package-visible fields searchTask, periodicSearch and lastUpdated directly.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import GuiUtilities.Util.StatusMessage;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CoalescingExecutor;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Timer;

class DicomSearchPaneEngine {
	
	private static final long coalesceDelay = 250;

	private final CoalescingExecutor executor;

	final SearchCallbacks view;
	
	/**
	 * SearchTask pauses this holder before each search, and SearchResultListener.handleFinally
	 * resumes it.
	 */
	final SearchStatusUpdater resultsHolder;
	
	private Timer refreshTimer;
	/**
	 * Set when the countdown starts and again on each periodic success. CountdownListener measures
	 * elapsed and remaining time from it.
	 */
	long lastUpdated;

	final PeriodicSearchSettings refreshPolicy;
	
	/**
	 * Handle to the running search or session check, so that cancelSearch can cancel either one.
	 * It is set to null after a search finishes without errors.
	 */
	Cancellable searchTask;
	
	/**
	 * Stays null until the first SearchTask runs, so refreshPeriodic does nothing before any
	 * search has been made.
	 */
	PeriodicSearchController periodicSearch;

	private final DataSourceFilter dataSourceFilter;


	public DicomSearchPaneEngine(SearchCallbacks view, SearchStatusUpdater studyTable, PeriodicSearchSettings refreshPolicy,
                                 DataSourceFilter dataSourceFilter) {
		this(view, studyTable, refreshPolicy, dataSourceFilter, new CoalescingExecutor(CoalescingExecutor.EVENT_QUEUE_EXECUTOR, coalesceDelay, "DicomSearchPaneEngine-CoalescingExecutor"));
	}
	
	@VisibleForTesting
	DicomSearchPaneEngine(SearchCallbacks view, SearchStatusUpdater studyTable, PeriodicSearchSettings refreshPolicy,
                          DataSourceFilter dataSourceFilter, CoalescingExecutor executor) {
		this.view = view;
		this.resultsHolder = studyTable;
		this.refreshPolicy = refreshPolicy;
		this.executor = executor;
		this.dataSourceFilter = dataSourceFilter;
	}

	/**
	 * An empty key list cancels the running search, the periodic search and the countdown, then
	 * reports that no source is selected.
	 */
	void search(Match searchField, List<SourceKey> sourceKeysToSearch) {
		if (sourceKeysToSearch.isEmpty()) {
			cancelSearch();
			view.showStatus(DicomSearchUtilities.NO_SOURCE_SELECTED_STATUS);
		}
		else {
			sourceKeysToSearch = dataSourceFilter.filterSearchableDataSources(searchField, sourceKeysToSearch);
			MultiSourceSearch results = new MultiSourceSearch(sourceKeysToSearch);
			runSearch(searchField, results);
		}
	}

	@VisibleForTesting
	void runSearch(Match searchField, MultiSourceSearch results) {
		// The task runs later on the executor. LoginRetryCallback calls this method directly to
		// repeat a search with its existing MultiSourceSearch.
		final Runnable runnable = createSearchTask(searchField, results);
		executor.execute(runnable);
	}
	
	public void shutdown() {
		executor.shutdown();
	}

	private Runnable createSearchTask(final Match searchField, final MultiSourceSearch results) {
		return new SearchTask(this, searchField, results);
	}

	final CompositeCallListener<StudyResults, SourceKey> createResultListener(Match searchField, MultiSourceSearch results) {
		return new SearchResultListener(this, searchField, results);
	}
	
	/**
	 * Joins four localized fragments in order with no separator between them. Any spacing must
	 * come from the fragments themselves.
	 */
	private static String buildFailureMessage() {
		StringBuilder builder = new StringBuilder(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.DicomSearchFailure1.Message"));
		builder.append(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.DicomSearchFailure2.Message"));
		builder.append(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.DicomSearchFailure3.Message"));
		builder.append(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.DicomSearchFailure4.Message"));
		return builder.toString();
	}

	/**
	 * Shows the failure as a warning, then asks the user whether to log in. If the user declines,
	 * the method returns and leaves the warning showing. Otherwise it runs a session check whose
	 * result LoginRetryCallback receives through the event-thread invoker.
	 */
	final void handleSourceError(DataSource source, Match searchField, MultiSourceSearch results, String message) {
		String sourceDescription = source.getDescription();
		// The localized format takes the error text first and the source description second.
		message = String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.UnableToSearchFromSource.Message"), message, sourceDescription);
		String loginPrompt = String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.LoginRequiredToContinueSearching.Title"), source.getDescription());
		showWarning(message);
		if (!view.checkValue(loginPrompt, message)) {
			return;
		}

		final Callable sessionCheck = createSessionCheck(source);
		// Stored in searchTask so that cancelSearch can also cancel a pending session check.
		searchTask = CallableUtilities.execute(sessionCheck, new LoginRetryCallback(this, message, searchField, results), Invoker.EVENT_THREAD_INVOKER);
	}

	void showWarning(String message) {
		view.showStatus(new StatusMessage(message, "/Viewer/Gui/Icons/warning.png", DicomSearchUtilities.ICON_SIZE));
	}
	
	private Callable createSessionCheck(DataSource source) {
		return new SessionCheckCallable(this, source);
	}

	/**
	 * Cancels the current search or session check if there is one, then stops both the periodic
	 * controller and the countdown timer.
	 */
	public void cancelSearch() {
		if (searchTask != null) {
			searchTask.cancel();
		}
		stopPeriodicSearch();
	}
	
	private void stopPeriodicSearch() {
		if (periodicSearch != null) {
			periodicSearch.stop();
		}
		stopCountdown();
	}
	
	/**
	 * Does nothing when the policy is disabled or no controller exists yet. Otherwise it shows the
	 * searching status, restarts the countdown and starts the controller. The controller ignores
	 * the start if its task is already running.
	 */
	void refreshPeriodic(boolean immediate) {
		if (!refreshPolicy.isEnabled() || periodicSearch == null) {
			return;
		}
		view.showStatus(DicomSearchUtilities.SEARCHING_STATUS);
		startCountdown();
		periodicSearch.start(immediate);
	}
	
	final PeriodicSearchController createPeriodicSearch(Match searchField, MultiSourceSearch results) {
		CallListener listener = createPeriodicListener();
		AsynchronousCallable callable = createPeriodicCallable(searchField, results);
		return new PeriodicSearchController(this, listener, callable);
	}
	
	/**
	 * Any previous timer is stopped before the field is replaced, so only one countdown ever
	 * fires. The javax.swing.Timer delay is in milliseconds, so CountdownListener runs every 10
	 * seconds.
	 */
	private void startCountdown() {
		lastUpdated = System.currentTimeMillis();
		ActionListener listener = new CountdownListener(this);
		stopCountdown();
		refreshTimer = new Timer(10000, listener);
		refreshTimer.start();
	}
	
	/**
	 * The first duration is the time elapsed since lastUpdated and the second is the time left
	 * until nextUpdated.
	 */
	static String formatLastUpdated(long lastUpdated, long nextUpdated) {
		return String.format(DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.LastUpdatedXTimeAgoNextUpdateInXTime.Label"), formatDuration(System.currentTimeMillis() - lastUpdated), formatDuration(nextUpdated - System.currentTimeMillis()));
	}

	/**
	 * Integer division rounds down to whole minutes. For example, 59999 gives 0 and so "less than
	 * a minute", as does any negative duration. 90000 gives 1 minute. 3660000 gives 61, which
	 * reads "more than an hour". Exactly 60 prints "60" followed by the minutes label.
	 */
	private static String formatDuration(long duration) {
		long time = duration / (60 * 1000); // in minutes
		if (time < 1) {
			return DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.LessThanAMinute.Label");
		}
		if (time > 60) {
			return DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.MoreThanAnHour.Label");
		}
		if (time == 1) {
			return DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.OneMinute.Label");
		}
		return time + DicomSearchLocalization.getLocalizedString("DicomSearchPaneEngine.Minutes.Label");
	}
	
	private void stopCountdown() {
		if (refreshTimer != null) {
			refreshTimer.stop();
		}
	}

	/**
	 * Asks for an immediate pass, but a controller that is already running ignores the start. The
	 * countdown is still reset either way.
	 */
	public void refresh() {
		refreshPeriodic(true);
	}

	private AsynchronousCallable createPeriodicCallable(Match searchField, MultiSourceSearch results) {
		return new PeriodicSearchCallable(this, results, searchField);
	}

	private CallListener createPeriodicListener() {
		return new PeriodicSearchListener(this);
	}
	
	/**
	 * Rebuilds the message on every call, so each call does fresh localized lookups.
	 */
	static String getFailureMessage() {
		return buildFailureMessage();
	}

}
