/*
 * Worklist query strategy whose order queries always include reports; counts still go through the
 * services proxy passed to the base class, so the two calls can reach different service objects.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices1;

final class WithReportsWorklistQueryStrategy extends AbstractWorklistQueryStrategy {

    /**
     * Service used for order queries only.
     */
    final WorklistServices1 legacyServices;

    WithReportsWorklistQueryStrategy(WorklistServices1 servicesProxy, WorklistServices1 legacyServices) {
        super(servicesProxy);
        this.legacyServices = legacyServices;
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrders(Match match) throws ServiceException {
        return legacyServices.query(match);
    }

}
