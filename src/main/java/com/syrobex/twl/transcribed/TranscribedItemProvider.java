package com.syrobex.twl.transcribed;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistSearchUtilities;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices3;

import java.util.List;

/**
 * Supplies transcribed worklist items. Accession-number queries go to the server directly, and all
 * other queries are filtered locally from a full fetch.
 */
public class TranscribedItemProvider implements WorklistItemProvider<TranscriptionistQueryResult>
{
    private final TranscriptionistWorklistServices3 mTranscriptionistWorklistService;

    /**
     * This caches the items we retrieved from the server for queries which are not accession number queries. When
     * the GUI is showing a query only for a specific accession number, we do not change this cache.
     * 
     * Various calls into this class (for example, the methods to get the number of results being shown in the GUI) use
     * this cache to determine their values. There is a chance that a call to update some of those values will come
     * before the new cache is set: a later call to the values will come after the later cache, which compensates for
     * this. This is why the internal access to this list is synchronized.
     */
    private final List<TranscriptionistWorklistItem> mItemCache;

    public TranscribedItemProvider(TranscriptionistWorklistServices3 service)
    {
        mTranscriptionistWorklistService = Preconditions.checkNotNull(service);
        mItemCache = Lists.newArrayList();
    }

    /**
     * An accession-number query never reads or changes mItemCache.
     */
    @Override
    public MatchResult<TranscriptionistQueryResult> query(Match matchQuery) throws ServiceException
    {
        if (TranscriptionistWorklistSearchUtilities.isAccessionNumberQuery(matchQuery))
        {
            String queryAccessionNumber = TranscriptionistWorklistSearchUtilities.getQueryAccessionNumber(matchQuery);
            return MatchResult.create(matchQuery,
                    mTranscriptionistWorklistService.queryTranscribedByAccession(queryAccessionNumber));
        }

        List<TranscriptionistWorklistItem> transcribedItems =
                mTranscriptionistWorklistService.queryTranscribedItems().getItems();
        DebugUtilities.printTrace("Received " + transcribedItems.size() + " transcribed items from the server.");
        // The cache is replaced under the same monitor that getItemCount holds, so a count never
        // sees a cleared but unfilled list.
        synchronized (this)
        {
            mItemCache.clear();
            mItemCache.addAll(transcribedItems);
        }

        // Filtering runs on the freshly fetched list, not on the cache, so it needs no lock.
        MatchUtilities.ensureAtLeastOneClause(matchQuery);
        return MatchResult.create(matchQuery,
                new TranscriptionistQueryResult(
                        TranscriptionistWorklistSearchUtilities.filterItems(transcribedItems, matchQuery), false));
    }

    /**
     * Counts come from the last non-accession fetch. Before the first such query the cache is
     * empty, so every count is computed from no items.
     */
    @Override
    public synchronized List<MatchResult<Integer>> getItemCount(List<Match> matchQueries) throws ServiceException
    {
        MatchUtilities.ensureAtLeastOneClause(matchQueries);
        return TranscriptionistWorklistSearchUtilities.getNumberOfMatchingItems(matchQueries, mItemCache);
    }

}
