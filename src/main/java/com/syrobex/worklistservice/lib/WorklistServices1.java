/*
 * Declares two service calls, a match-based query returning a WorklistQueryResult inside a
 * MatchResult and a batch of order-count matches, both able to throw ServiceException.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface WorklistServices1 {

    MatchResult<WorklistQueryResult> query(Match match) throws ServiceException;

    List<MatchResult<Integer>> getOrderCount(List<Match> orderCountMatches) throws ServiceException;
}
