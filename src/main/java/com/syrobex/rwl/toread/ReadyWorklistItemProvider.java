/*
 * Wraps another WorklistItemProvider and intercepts one kind of search. When a match is an
 * accession-number query, it looks the orders up directly through the worklist service. All other
 * queries, and all item counts, pass unchanged to the delegate.
 */
package com.syrobex.rwl.toread;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.List;

public class ReadyWorklistItemProvider implements WorklistItemProvider<WorklistQueryResult> {

    private final WorklistItemProvider<WorklistQueryResult> mDelegateProvider;
    private final WorklistService mWorklistService;

    public ReadyWorklistItemProvider(
            WorklistItemProvider<WorklistQueryResult> delegateProvider, WorklistService worklistService) {

        // Both collaborators are required, and a null fails here with NullPointerException rather
        // than later during a query.
        mDelegateProvider = Preconditions.checkNotNull(delegateProvider);
        mWorklistService = Preconditions.checkNotNull(worklistService);
    }

    @Override
    public MatchResult<WorklistQueryResult> query(Match match) throws ServiceException {
        // Routing depends only on WorklistSearchUtilities recognizing the match as an
        // accession-number query; every other match goes to the delegate.
        if (WorklistSearchUtilities.isAccessionNumberQuery(match)) {
            return queryByAccessionNumber(match);
        } else {
            return mDelegateProvider.query(match);
        }
    }

    private MatchResult<WorklistQueryResult> queryByAccessionNumber(Match match) throws ServiceException {
        String accessionNumber = WorklistSearchUtilities.getQueryAccessionNumber(match);
        // The single accession number is wrapped in a one-element immutable list, because the
        // service call takes a list of accession numbers.
        List orders =
                mWorklistService.getWorklistServices5().getOrdersByAccessionNumbersWithoutReports(
                        ImmutableList.of(accessionNumber));
        WorklistQueryResult queryResult = new WorklistQueryResult(false, orders);

        // The result is tied to the original match, so callers can pair it with the query they
        // issued.
        return MatchResult.create(match, queryResult);
    }

    /**
     * Counts are not specialized, so the count for an accession-number match comes from the
     * delegate even though query results for that match come from the service.
     */
    @Override
    public List<MatchResult<Integer>> getItemCount(List<Match> matches) throws ServiceException {
        return mDelegateProvider.getItemCount(matches);
    }
}
