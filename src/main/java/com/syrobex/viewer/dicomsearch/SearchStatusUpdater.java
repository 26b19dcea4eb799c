package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.StudyResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;

/**
 * A SearchStatusUpdater keeps track of a list of Uids to know if they are on the server or not. The list of uids is
 * sent by periodic queries. Once a Uid has been sent in a query, this uid is removed from the list.
 *
 * A state machine implements the different steps of the search algorithm.
 *
 * When no uids are to be checked, the state machine is in IDLE state. If at least one Uid is added to the list, a
 * search is started, the state changes to SEARCHING. While the query is running new uids can be added to the list but
 * they will be ignored until the next search which is scheduled according to the state machine.
 * 
 * Once the query returns, the state change to WAITING. After a delay, the state returns to IDLE, we try to check if we
 * can start a query again.
 */
class SearchStatusUpdater {

    // These State class represents the state of the state machine.
    // A single instance of each class exists.
    private static final SearchState SEARCHING = new SearchState();
    static final SearchState WAITING = new SearchState();
    static final SearchState IDLE = new SearchState();

    // Delay spent in the WAITING state before returning to IDLE.
    private static final int SEARCH_DELAY_MS = 5000;

    // Set the Uids we need to search for.
    private Set pendingStudyUids = new HashSet();

    // This callback is responsible to advertise to its listeners that a search have completed.
    SearchResultsCallback resultsCallback;
    private SearchState state;
    private Cancellable currentTask;
    private DataSource dataSource;
    private boolean cancelled;
    private boolean paused;
    
    /**
     * Starts IDLE, so no query runs until the first uid is added.
     */
    public SearchStatusUpdater(DataSource dataSource, SearchResultsCallback resultsCallback) {
        this.dataSource = dataSource;
        this.resultsCallback = resultsCallback;
        state = IDLE;
    }

    /**
     * When a Uid is added to the list, it is queried as soon as possible.
     * 
     * @param studyUid the added Uid
     */
    public void addStudyUid(String studyUid) {
        // Cancelling is permanent. An updater cannot be reused after cancel().
        if (cancelled) {
            throw new IllegalStateException("This StatusUpdater has been cancelled.");
        }
        // Only uids still waiting to be sent count as duplicates. A uid already sent in a query
        // can be queued again.
        if (pendingStudyUids.contains(studyUid)) {
            return;
        }

        pendingStudyUids.add(studyUid);
        maybeStartSearch();
    }

    /**
     * This method is used to put the SearchStatusUpdater state machine back into action.
     */
    public void resume() {
        paused = false;
        maybeStartSearch();
    }

    /**
     * This call pauses the state machine changes (and thus stops the query from being
     * launched).
     */
    public void pause() {
        // Only stops new searches from starting. A query or delay timer already running still
        // completes, but returning to IDLE will not start a search until resume().
        paused = true;
    }

    private void maybeStartSearch() {
        // A search starts only when the machine is IDLE, there is work to send and it is not
        // paused. Otherwise the uids wait for the next IDLE transition.
        if (state != IDLE || pendingStudyUids.size() == 0 || paused) {
            return;
        }
        setState(SEARCHING);
    }

    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel();
        }
        cancelled = true;
    }

    /**
     * Change the state of the stateMachine and execute the relative tasks
     */
    public void setState(SearchState newState) {
        // The state is assigned before acting on it, so the nested setState and maybeStartSearch
        // calls below see the new state.
        state = newState;
        if (newState.equals(SEARCHING)) {
            if (dataSource != null) {
                currentTask = dataSource.getSearchView()
                        .search(buildSearchMatch(), -1, false, SearchScope.SEARCH_INTERNAL)
                        .addCallListener(new SearchResultListener(this));
            } else {
                // Without a data source the pending studies cannot be searched, so they are dropped
                pendingStudyUids.clear();
                // Going to WAITING even with nothing to search keeps the same delay before the
                // next attempt.
                setState(WAITING);
            }
        } else if (newState.equals(WAITING)) {
            // A one-shot Swing timer, so the return to IDLE runs once on the event dispatch thread
            // after SEARCH_DELAY_MS.
            final Timer timer = new Timer(SEARCH_DELAY_MS, new SearchTimerListener(this));
            timer.setRepeats(false);
            // Replacing currentTask lets cancel() stop the pending delay instead of the finished
            // query.
            currentTask = new Cancellable() {
                @Override
                public void cancel() {
                    timer.stop();
                }
            };
            timer.start();
        } else if (newState.equals(IDLE)) {
            maybeStartSearch();
        }
    }

    public boolean hasPendingUids() {
        return (pendingStudyUids.size() != 0);
    }

    /**
     * Creates a match to query a list of StudyUid.
     */
    private Match buildSearchMatch() {
        // All pending uids are joined into a single operand, so one EXACTLYIN query covers the
        // whole batch.
        String studyUidsList = Operator.joinOperand(new ArrayList(pendingStudyUids));
        Term uidQueryTerm = new Term(
            DicomAttribute.StudyInstanceUID.getName(),
            Operator.EXACTLYIN,
            studyUidsList);
        // Clearing here means each uid is sent once. Uids added while this query runs are kept for
        // the next search.
        pendingStudyUids.clear();
        return MatchValidator.createMatch(new Term[] {uidQueryTerm});
    }

    /**
     * Only affects searches started after this call.
     */
    void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Bridges a single search task back to its updater. Results go to the updater's callback, and any
     * outcome ends the search state.
     */
    static class SearchResultListener implements CallListener {

        final SearchStatusUpdater updater;

        SearchResultListener(SearchStatusUpdater searchStatusUpdater) {
            updater = searchStatusUpdater;
        }

        @Override
        public void handleSuccess(Object obj) {
            // The call result is expected to be a StudyResults.
            List results = ((StudyResults) obj).getStudies();

            // Tell the callback for it to process the results.
            updater.resultsCallback.onResults(results);
        }

        @Override
        public void handleCancel() {
        }

        @Override
        public void handleException(Exception ex) {
            // A failure is only logged. The callback is not notified, and the uids sent in this query
            // are not queued again.
            DebugManager.getDefault().printException("Unexpected exception while talking to the database.", ex);
        }

        @Override
        public void handleFinally() {
            // Entering WAITING here, not in handleSuccess, keeps the delay before the next search even
            // when the query fails.
            updater.setState(SearchStatusUpdater.WAITING);
        }

    }
}
