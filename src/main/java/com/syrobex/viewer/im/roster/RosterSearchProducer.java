/*
 * Turns each criteria change from the search field into at most one running search task. Every
 * call first cancels the previous task. Blank criteria produce an empty result list and start no
 * task. Otherwise the consumer first gets a single "searching" placeholder, and then a local or
 * remote task starts, chosen by the searcher's current support flag. The task later replaces the
 * placeholder through the same consumer.
 */
package com.syrobex.viewer.im.roster;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem.ItemSelectionCallback;
import com.syrobex.lib.guiutilities.searchfield.SearchResultProducer;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.im.model.ContactInfo;

import java.util.List;
import java.util.Set;

public class RosterSearchProducer implements SearchResultProducer {
    private final RosterModel rosterSource;
    private final ItemSelectionCallback<ContactInfo> selectionCallback;
    private final int maxResults;
    private final Set<RosterSearchOptions> searchOptions;
    private final RosterSearcher searcher;
    /**
     * The most recently started task, kept so the next call can cancel it. It stays set after
     * blank input even though that task was already cancelled.
     */
    private TaskController<List<ContactInfo>> currentTask;

    public RosterSearchProducer(final Set<RosterSearchOptions> searchOptions, final RosterSearcher searcher, final RosterModel rosterSource,
            final int maxResults, final ItemSelectionCallback<ContactInfo> selectionCallback) {
        this.searchOptions = searchOptions;
        this.searcher = searcher;
        this.rosterSource = rosterSource;
        this.maxResults = maxResults;
        this.selectionCallback = selectionCallback;

        currentTask = null;
    }

    @Override
    public void sendMatchString(final String searchCriteria, final SearchResultConsumer consumer) {
        if (currentTask != null) {
            currentTask.cancel();
        }

        // If the search box is empty, then return no search results
        if (StringCheck.isStringBlank(searchCriteria)) {
            // An empty array yields an empty result list, so the popup shows no entries.
            consumer.updateSearchResults(new SearchResultArray<>());
        } else {
            // Show searching immediately
            consumer.updateSearchResults(new SearchResultArray<>(new SearchingResult(searchCriteria)));

            // Checked on every call, so a change made through applyFeatures applies from the next
            // keystroke.
            if (!searcher.getSearchSupported()) {
                currentTask = new LocalRosterSearchTask(searchCriteria, consumer, searchOptions, rosterSource, maxResults, selectionCallback)
                        .execute();
            } else {
                currentTask = new RemoteRosterSearchTask(searchCriteria, consumer, searchOptions, rosterSource, searcher, maxResults,
                        selectionCallback).execute();
            }
        }
    }
}
