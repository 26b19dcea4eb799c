/*
 * Searches the roster for contacts that match a query under any of a set of options, and turns the
 * matches into search-field results. execute() passes this object to CallableUtilities as both the
 * callable and its handler, together with the event-thread invoker. Subclasses build on
 * searchRoster and isCancelled. deliverResults sorts the contacts by presence and name, keeps at
 * most maxResults, and wraps each one in a selectable item; when nothing matched, it sends a
 * single empty-result marker instead.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.searchfield.EmptySearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem.ItemSelectionCallback;
import com.syrobex.lib.guiutilities.searchfield.SearchResultList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.im.model.ContactInfo;
import com.syrobex.viewer.im.model.RosterEntryComparator;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class RosterSearchTask extends CallAdapter<List<ContactInfo>> implements CancellableCallable<List<ContactInfo>> {

    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    protected final RosterModel roster;
    protected final String searchCriteria;
    private final SearchResultConsumer resultConsumer;
    private final Set<RosterSearchOptions> searchOptions;
    private final int maxResults;
    private final ItemSelectionCallback<ContactInfo> itemSelectionCallback;

    public RosterSearchTask(String contactAttribute, SearchResultConsumer resultConsumer,
                            Set<RosterSearchOptions> searchOptions, RosterModel roster, int maxResults,
                            ItemSelectionCallback<ContactInfo> itemSelectionCallback) {
        this.searchCriteria = contactAttribute;
        this.resultConsumer = resultConsumer;
        this.searchOptions = searchOptions;
        this.roster = roster;
        this.maxResults = maxResults;
        this.itemSelectionCallback = itemSelectionCallback;
    }

    @Override
    public void cancel() {
        // compareAndSet from false makes repeated calls harmless, and because the flag is never
        // reset, a cancelled task stays cancelled.
        cancelled.compareAndSet(false, true);
    }

    @Override
    public void handleException(Exception e) {
        DebugManager.getDefault().printException(
                "The roster search for the search criteria: " + searchCriteria + " failed to complete.", e);
    }

    public TaskController<List<ContactInfo>> execute() {
        return CallableUtilities.execute(this, this, Invoker.EVENT_THREAD_INVOKER);
    }

    public void deliverResults(List<ContactInfo> results) {
        // An empty list still produces an update, a single EmptySearchResult carrying the query,
        // so the consumer learns of the miss rather than receiving nothing.
        if (results.isEmpty()) {
            resultConsumer.updateSearchResults(new SearchResultArray<ContactInfo>(
                    new SearchResult[] {new EmptySearchResult(searchCriteria)}));
            return;
        }

        // Sorts the caller's list in place, so it must be mutable; clamping happens after sorting,
        // so with 30 matches and maxResults 10 the first 10 by presence and name are kept, and the
        // subList is a view of that sorted list.
        Collections.sort(results, RosterEntryComparator.getPresenceNameComparator());
        List<ContactInfo> clampedList = results.subList(0, Math.min(maxResults, results.size()));
        resultConsumer.updateSearchResults(toResultList(clampedList));
    }

    protected boolean isCancelled() {
        return cancelled.get();
    }

    protected List<ContactInfo> searchRoster(String query) {
        List<ContactInfo> result = Lists.newArrayList();
        List<ContactInfo> source = Lists.newArrayList();
        for (ContactInfo contactInfo : roster.getEntries()) {
            // A contact is added at most once even when several options match, because
            // matchesAnyOption stops at the first match.
            if (matchesAnyOption(query, contactInfo)) {
                result.add(contactInfo);
            }
            source.add(contactInfo);
        }

        return result;
    }

    /**
     * Returns false when searchOptions is empty, so in that case no contact matches.
     */
    private boolean matchesAnyOption(String query, ContactInfo contactInfo) {
        for (RosterSearchOptions option : searchOptions) {
            if (option.matches(query, contactInfo)) {
                return true;
            }
        }
        return false;
    }

    private SearchResultList<ContactInfo> toResultList(final List<ContactInfo> contactInfos) {
        final List<SearchResult<ContactInfo>> items = Lists.newArrayList();
        for (ContactInfo contactInfo : contactInfos) {
            items.add(new SearchResultItem<ContactInfo>(contactInfo, itemSelectionCallback));
        }

        // The anonymous list holds the items built above, and getResults returns that same list on
        // every call.
        return new SearchResultList<ContactInfo>() {

            private final List<SearchResult<ContactInfo>> results = items;

            @Override
            public List<SearchResult<ContactInfo>> getResults() {
                return results;
            }
        };
    }
}
