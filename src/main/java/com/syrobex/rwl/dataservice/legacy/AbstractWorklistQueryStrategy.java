/*
 * Base for worklist query strategies that answers order-count queries by passing the matches
 * straight to a WorklistServices1 getOrderCount call, leaving the order query itself to
 * subclasses.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices1;

import java.util.List;

abstract class AbstractWorklistQueryStrategy implements WorklistQueryStrategy {

    /**
     * Service used for counts; never null after construction, because the constructor rejects
     * null.
     */
    private final WorklistServices1 mLegacyServices;

    public AbstractWorklistQueryStrategy(WorklistServices1 servicesProxy) {
        mLegacyServices = Preconditions.checkNotNull(servicesProxy);
    }

    @Override
    public List<MatchResult<Integer>> queryOrderCounts(List<Match> matches) throws ServiceException {
        return mLegacyServices.getOrderCount(matches);
    }
}
