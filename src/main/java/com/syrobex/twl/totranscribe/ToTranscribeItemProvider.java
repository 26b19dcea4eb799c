/*
 * Supplies to-transcribe worklist items by passing searches and item counts to the first worklist
 * service. A query with a null match or no clauses is answered locally, with a warning and an
 * empty result, without calling the service. Item counts are always delegated.
 */
package com.syrobex.twl.totranscribe;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;

import java.util.Collections;
import java.util.List;

public class ToTranscribeItemProvider implements WorklistItemProvider<TranscriptionistQueryResult> {
    
    private final TranscriptionistWorklistServices1 mTranscriptionistWorklistServices1;

    public ToTranscribeItemProvider(TranscriptionistWorklistServices1 transcriptionistWorklistServices) {
        // Rejects a null service at construction, so query and getItemCount can use it without
        // further checks.
        mTranscriptionistWorklistServices1 = Preconditions.checkNotNull(transcriptionistWorklistServices);
    }

    @Override
    public MatchResult<TranscriptionistQueryResult> query(Match match) throws ServiceException {
        // A null match still reaches MatchResult.create, paired with an empty item list.
        if (match == null || match.getClauseList().isEmpty()) {
            DebugUtilities.printWarning("There are no search criteria. No worklist items found.");
            return MatchResult.create(match, new TranscriptionistQueryResult(Collections.emptyList(), false));
        }
        return mTranscriptionistWorklistServices1.query(match);
    }

    @Override
    public List<MatchResult<Integer>> getItemCount(List<Match> matches) throws ServiceException {
        // Counts skip the empty-match check that query applies, so matches without clauses still
        // reach the service here.
        return mTranscriptionistWorklistServices1.getItemCount(matches);
    }
    
}
