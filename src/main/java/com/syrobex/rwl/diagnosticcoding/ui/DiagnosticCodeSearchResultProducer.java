/*
 * Turns text typed into a search field into background diagnostic-code searches and hands the
 * results to the field's consumer. sendMatchString drops repeated criteria and criteria the
 * searcher rejects, cancels the task it started last, and starts a new SearchTask. Each task runs
 * the searcher's match inside a cancellable callable. Its success handler, set to run through the
 * event-thread invoker, caps the list to the configured maximum. It then wraps each code in a
 * result item that carries the selection callback, or delivers an empty-result marker when nothing
 * matched. A cancel flag is checked before and after matching and again before results are
 * delivered.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.lib.guiutilities.searchfield.EmptySearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem.ItemSelectionCallback;
import com.syrobex.lib.guiutilities.searchfield.SearchResultList;
import com.syrobex.lib.guiutilities.searchfield.SearchResultProducer;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiagnosticCodeSearchResultProducer implements SearchResultProducer {
    private final DiagnosticCodeSearcher mDiagnosticCodeSearcher;
    private final ItemSelectionCallback<DiagnosticCode> mCallback;
    /**
     * Upper bound on the number of items delivered to the consumer per search.
     */
    private final int mMaxSearchResults;

    /**
     * Controller of the most recently started search, null until the first accepted query.
     */
    private TaskController<ImmutableList<DiagnosticCode>> mSearchTask;
    /**
     * Last trimmed criteria seen, whether or not it was accepted; starts empty.
     */
    private String mPreviousSearchCriteria;

    public DiagnosticCodeSearchResultProducer(
            int maxSearchResults, DiagnosticCodeSearcher diagnosticCodeSearcher,
            ItemSelectionCallback<DiagnosticCode> callback) {
        mMaxSearchResults = maxSearchResults;
        mDiagnosticCodeSearcher = checkNotNull(diagnosticCodeSearcher);
        mCallback = checkNotNull(callback);
        mSearchTask = null;
        mPreviousSearchCriteria = "";
    }

    @Override
    public void sendMatchString(String stringToMatch, SearchResultConsumer searchConsumer) {
        // Trimming makes "fem " and "fem" count as the same query.
        String currentSearchCriteria = stringToMatch.trim();
        if (currentSearchCriteria.equals(mPreviousSearchCriteria)
                || !mDiagnosticCodeSearcher.acceptSearchCriteria(currentSearchCriteria)) {
            // A rejected query is still remembered. Typing "fem", then "fe", then "fem" again
            // therefore re-runs the search, because "fem" no longer equals the stored "fe". A
            // rejected query also leaves any running task alone, so its results can still arrive.
            mPreviousSearchCriteria = currentSearchCriteria;
            return;
        }

        mPreviousSearchCriteria = currentSearchCriteria;
        // Cancelling the earlier search keeps slower, stale results from replacing those for the
        // newer text.
        if (mSearchTask != null) {
            mSearchTask.cancel();
        }
        mSearchTask = new SearchTask(
                currentSearchCriteria, mDiagnosticCodeSearcher, searchConsumer, mMaxSearchResults, mCallback)
                .execute();
    }

    /**
     * One search for one criteria string. It holds its own copies of everything needed to build
     * results, so it does not read the producer's changing fields.
     */
    static class SearchTask {
        final DiagnosticCodeSearcher mDiagnosticCodeSearcher;
        private final SearchResultConsumer mSearchConsummer;
        private final int mMaxSearchResults;
        private final ItemSelectionCallback<DiagnosticCode> mCallback;

        final String mSearchCriteria;
        /**
         * Shared between the callable and handleSuccess, which run on different threads; an
         * AtomicBoolean makes the flag visible across them.
         */
        final AtomicBoolean mCancel = new AtomicBoolean(false);

        public SearchTask(String searchCriteria, DiagnosticCodeSearcher diagnosticCodeSearcher,
                SearchResultConsumer searchConsummer, int maxSearchResults,
                ItemSelectionCallback<DiagnosticCode> callback) {
            mSearchCriteria = searchCriteria;
            mDiagnosticCodeSearcher = diagnosticCodeSearcher;
            mSearchConsummer = searchConsummer;
            mMaxSearchResults = maxSearchResults;
            mCallback = callback;
        }

        /**
         * The success and exception handlers are routed through the event-thread invoker, where
         * Swing consumers expect updates.
         */
        public TaskController<ImmutableList<DiagnosticCode>> execute() {
            return CallableUtilities.executeAsync(createCallable())
                    .onSuccess(this::handleSuccess)
                    .onException(this::handleException)
                    .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        }

        private CancellableCallable<ImmutableList<DiagnosticCode>> createCallable() {
            return new CancellableCallable<ImmutableList<DiagnosticCode>>() {
                @Override
                public ImmutableList<DiagnosticCode> call() throws Exception {
                    // Returning null marks a cancelled run; handleSuccess ignores it.
                    if (isCancelled()) {
                        return null;
                    }

                    ImmutableList<DiagnosticCode> codes = mDiagnosticCodeSearcher.match(mSearchCriteria);

                    // Checked again because match scans the whole code set and the query may be
                    // superseded meanwhile.
                    if (isCancelled()) {
                        return null;
                    }

                    return codes;
                }

                @Override
                public void cancel() {
                    // The flag only goes from false to true, so repeated cancels have no further
                    // effect.
                    mCancel.compareAndSet(false, true);
                }
            };
        }

        /**
         * A failure is only logged; the consumer is not updated, so the field keeps showing
         * whatever it had before.
         */
        private void handleException(Throwable exf) {
            DebugManager.getDefault().printException("The diagnostic code match for the search criteria: "
                    + mSearchCriteria + " failed to complete.", exf);
        }

        private void handleSuccess(ImmutableList<DiagnosticCode> matches) {
            if (matches == null) {
                return;
            }
            // Cancellation can land after match finished but before this handler runs.
            if (isCancelled()) {
                return;
            }

            if (matches.isEmpty()) {
                mSearchConsummer.updateSearchResults(createEmptyResult());
            } else {
                int matchingCodesCount = matches.size();
                // With a cap of 100 and 250 matches, the first 100 in the searcher's order are
                // shown; with 30 matches, all 30.
                int toIndex = Math.min(mMaxSearchResults, matchingCodesCount);
                mSearchConsummer.updateSearchResults(convertToSearchResult(matches.subList(0, toIndex)));
            }
        }

        final boolean isCancelled() {
            return mCancel.get();
        }

        /**
         * The single marker carries the criteria so the renderer can show what found nothing.
         */
        private SearchResultList createEmptyResult() {
            final List<SearchResult> list = Lists.newArrayList();
            list.add(new EmptySearchResult(mSearchCriteria));

            return new SearchResultList() {
                @Override
                public List<SearchResult> getResults() {
                    return list;
                }
            };
        }

        /**
         * Every item shares the same callback, so selecting any item reports its code through it.
         */
        private SearchResultList<DiagnosticCode> convertToSearchResult(ImmutableList<DiagnosticCode> matches) {
            final List<SearchResult<DiagnosticCode>> list = Lists.newArrayList();
            for (final DiagnosticCode code : matches) {
                final SearchResultItem<DiagnosticCode> item = new SearchResultItem<DiagnosticCode>(code, mCallback);
                list.add(item);
            }

            return new SearchResultList<DiagnosticCode>() {
                @Override
                public List<SearchResult<DiagnosticCode>> getResults() {
                    return list;
                }
            };
        }
    }
}
