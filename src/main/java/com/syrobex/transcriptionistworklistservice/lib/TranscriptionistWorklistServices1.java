/*
 * Declares the service API bound by TranscriptionistWorklistProtocol1. It covers running a Match
 * query, counting items for a list of expressions in one call, reading service properties, and
 * fetching a report for an item id. The interface is marked as available for worklist integration
 * testing.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingApi;
import com.syrobex.lib.integrationtestingcore.IntegrationTestingAvailable;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.Map;

@IntegrationTestingAvailable({IntegrationTestingApi.WorklistServiceTranscriptionWorklist})
public interface TranscriptionistWorklistServices1 {
   MatchResult<TranscriptionistQueryResult> query(Match matchExpr) throws ServiceException;

   List<MatchResult<Integer>> getItemCount(List<Match> matchExprs) throws ServiceException;

   Map<String, Object> getServiceProperties();

   Report getReport(TranscriptionistItemId itemId) throws ServiceException;
}
