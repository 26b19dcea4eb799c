package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Adds one report-free query to WorklistServices2. Every method of WorklistServices2 and its
 * parents stays part of this type.
 */
public interface WorklistServices3 extends WorklistServices2
{
    /**
     * Execute a query and resolve the search based on the worklist query result map. Only counts the query results. Does not access reports or
     * determine active jobs and recordings.
     * @param aQuery Worklist search query.
     * @return Matched result set with results per worklist id
     * @throws ServiceException an error has occured on the server side
     */
    public MatchResult<WorklistQueryResult> queryWithoutReports(Match aQuery) throws ServiceException;
}
