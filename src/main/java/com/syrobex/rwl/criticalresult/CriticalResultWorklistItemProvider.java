/*
 * Supplies worklist orders that have critical results for one user. Each query first reloads that
 * user's result communications from services2 into the shared CriticalResultProvider. It then asks
 * worklist services5 for the orders matching the provider's accession numbers, skipping that
 * lookup when there are none.
 */
package com.syrobex.rwl.criticalresult;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;
import java.util.Set;

public class CriticalResultWorklistItemProvider implements WorklistItemProvider<WorklistQueryResult> {

    private final CriticalResultProvider mCriticalResultProvider;
    private final CriticalResultServices2 mCriticalResultServices;
    private final String mUsername;
    private final WorklistService mWorklistService;

    public CriticalResultWorklistItemProvider(CriticalResultServices2 criticalResultServices,
                                              CriticalResultProvider criticalResultProvider,
                                              WorklistService worklistService, String username) {
        // Null arguments fail here with a NullPointerException rather than during a later query.
        mCriticalResultServices = Preconditions.checkNotNull(criticalResultServices);
        mCriticalResultProvider = Preconditions.checkNotNull(criticalResultProvider);
        mWorklistService = Preconditions.checkNotNull(worklistService);
        mUsername = Preconditions.checkNotNull(username);
    }

    @Override
    public MatchResult<WorklistQueryResult> query(Match match) throws ServiceException {
        // This must run first, because the accession numbers read next come from the
        // communications it stores. The Match is not used for filtering; it is only echoed back in
        // the result.
        updateCriticalResultProvider();

        Set<String> allAccessionNumbers = mCriticalResultProvider.getAllAccessionNumbers();
        // With no accession numbers, the worklist service is not called and an empty order list is
        // returned.
        if (allAccessionNumbers.isEmpty()) {
            return createEmptyResult(match);
        } else {
            // The set is copied into a list in the set's iteration order.
            return wrapIntoResult(match, queryOrders(ImmutableList.copyOf(allAccessionNumbers)));
        }
    }

    private void updateCriticalResultProvider() throws ServiceException {
        // A ServiceException here propagates out of query, and the provider keeps its previous
        // communications.
        List<ResultCommunication> communications = mCriticalResultServices.getCriticalResultsForUser(mUsername);
        mCriticalResultProvider.setResultCommunications(communications);
    }

    private List<WorklistOrder> queryOrders(List<String> accessionNumbers) throws ServiceException {
        return mWorklistService.getWorklistServices5().getOrdersByAccessionNumbersWithoutReports(accessionNumbers);
    }

    private static MatchResult<WorklistQueryResult> createEmptyResult(Match match) {
        return wrapIntoResult(match, ImmutableList.of());
    }

    private static MatchResult<WorklistQueryResult> wrapIntoResult(Match match, List<WorklistOrder> matchResult) {
        return MatchResult.create(match, new WorklistQueryResult(false, matchResult));
    }

    @Override
    public List<MatchResult<Integer>> getItemCount(List<Match> match) throws ServiceException {
        // This provider offers no item counts; every call throws.
        throw new UnsupportedOperationException();
    }
}
