/*
 * Common contract for the legacy query strategies: one match yields a query result with its
 * orders, and a list of matches yields a list of count results.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

interface WorklistQueryStrategy {

    MatchResult<WorklistQueryResult> queryOrders(Match match) throws ServiceException;

    List<MatchResult<Integer>> queryOrderCounts(List<Match> matches) throws ServiceException;
}
