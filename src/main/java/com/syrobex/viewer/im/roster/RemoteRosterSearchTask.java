/*
 * Runs a search on the chat server for RosterSearchProducer. call() asks the RosterSearcher for
 * matches and stretches the run to at least 500 ms. It returns null once the task is cancelled.
 * handleSuccess keeps one entry per bare address and uses the local roster entry whenever one
 * exists, then delivers the list. If the remote search fails, handleException logs the failure and
 * delivers local roster matches instead. call() must run off the event dispatch thread, because
 * RosterSearcher.search requires that.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem.ItemSelectionCallback;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.ContactInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

class RemoteRosterSearchTask extends RosterSearchTask {
    /**
     * Remote search service. The producer only creates this task when
     * searcher.getSearchSupported() returns true.
     */
    private final RosterSearcher searcher;

    public RemoteRosterSearchTask(final String searchCriteria, final SearchResultConsumer consumer, final Set<RosterSearchOptions> searchOptions,
            final RosterModel rosterSource, final RosterSearcher remoteSearcher, final int maxResults,
            final ItemSelectionCallback<ContactInfo> callback) {
        super(searchCriteria, consumer, searchOptions, rosterSource, maxResults, callback);
        searcher = remoteSearcher;
    }

    public List<ContactInfo> searchRemote() throws Exception {
        if (isCancelled()) {
            return null;
        }

        List<ContactInfo> remoteSearchResults = Lists.newArrayList();

        //Do the actual remote search.
        final long beforeSearch = System.currentTimeMillis();
        remoteSearchResults.addAll(searcher.search(searchCriteria));
        final long afterSearch = System.currentTimeMillis();

        if (isCancelled()) {
            return null;
        }

        // Make sure the search lasts at least 500 ms.
        final long searchDuration = afterSearch - beforeSearch;
        // Pads short searches: a search that took 120 ms sleeps another 380 ms, and one that took
        // 600 ms does not sleep.
        if (searchDuration < 500L) {
            Thread.sleep(500L - searchDuration);
        }

        if (isCancelled()) {
            return null;
        }

        return remoteSearchResults;
    }

    public void toResultList(final List<ContactInfo> searchResults) {
        if (searchResults == null) {
            return;
        }

        if (isCancelled()) {
            return;
        }

        final List<ContactInfo> distinctItems = Lists.newArrayList();

        // Keyed by bare address, so a later row with the same address replaces an earlier one. The
        // HashMap iteration order means results are not delivered in the server's order.
        final Map<String, ContactInfo> resultMap = Maps.newHashMap();
        for (final ContactInfo result : searchResults) {
            resultMap.put(result.getBareAddress(), result);
        }

        // Attempts to get the roster entry for the search result (indicating that
        // the contact is in the user's roster), otherwise, it puts the search
        // result in the distinctItems.
        for (final String bareJid : resultMap.keySet()) {
            final ContactInfo contact = roster.getEntry(bareJid);

            // A contact already in the local roster is delivered as its roster entry instead of
            // the server row.
            if (contact != null) {
                distinctItems.add(contact);
            } else {
                distinctItems.add(resultMap.get(bareJid));
            }
        }

        deliverResults(distinctItems);
    }

    @Override
    public void handleException(final Exception exception) {
        final String errorMsg = "The remote roster search for the search criteria: " + searchCriteria + " failed to complete.";
        DebugManager.getDefault().printException(errorMsg, exception);

        // Falls back to local roster matches so the user still gets results after a remote
        // failure.
        deliverResults(searchRoster(searchCriteria));
    }

    @Override
    public List<ContactInfo> call() throws Exception {
        return searchRemote();
    }

    @Override
    public void handleSuccess(final List<ContactInfo> result) {
        toResultList(result);
    }
}
