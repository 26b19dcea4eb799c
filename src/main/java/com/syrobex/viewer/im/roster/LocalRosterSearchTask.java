/*
 * Runs a roster search that makes no server call. call() waits 500 ms, checking for cancellation
 * before and after, then returns an empty list. handleSuccess copies that list, appends the
 * inherited searchRoster matches for the criteria and passes the combined list to deliverResults.
 * A null result means the task was cancelled, and toResultList then delivers nothing.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem.ItemSelectionCallback;
import com.syrobex.viewer.im.model.ContactInfo;

import java.util.List;
import java.util.Set;

class LocalRosterSearchTask extends RosterSearchTask {

    public LocalRosterSearchTask(final String searchCriteria, final SearchResultConsumer consumer, final Set<RosterSearchOptions> searchOptions,
            final RosterModel rosterSource, final int maxResults, final ItemSelectionCallback<ContactInfo> selectionCallback) {
        super(searchCriteria, consumer, searchOptions, rosterSource, maxResults, selectionCallback);
    }

    public List<ContactInfo> searchLocal() throws Exception {
        if (isCancelled()) {
            return null;
        }

        // The pause gives a newer keystroke time to cancel this task through the producer before
        // any roster matching runs, and the check after it drops the task if that happened.
        Thread.sleep(500L);

        if (isCancelled()) {
            return null;
        }

        // Roster matches are added when the result is handled
        return Lists.newArrayList();
    }

    public void toResultList(final List<ContactInfo> searchResult) {
        if (searchResult == null) {
            return;
        }

        if (isCancelled()) {
            return;
        }

        // Matches are appended to a new copy, so the list returned by call() is left unchanged.
        final List<ContactInfo> distinctItems = Lists.newArrayList(searchResult);
        distinctItems.addAll(searchRoster(searchCriteria));

        deliverResults(distinctItems);
    }

    @Override
    public List<ContactInfo> call() throws Exception {
        return searchLocal();
    }

    @Override
    public void handleSuccess(final List<ContactInfo> result) {
        toResultList(result);
    }
}
