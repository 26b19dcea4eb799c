/*
 * Worklist query strategy whose order queries leave out reports by calling queryWithoutReports on
 * a version 3 service; order counts use the WorklistServices1 proxy held by the base class.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices3;

final class WithoutReportsWorklistQueryStrategy extends AbstractWorklistQueryStrategy {

    /**
     * Needs the version 3 interface because only it offers queryWithoutReports.
     */
    final WorklistServices3 legacyServices;

    WithoutReportsWorklistQueryStrategy(WorklistServices1 servicesProxy, WorklistServices3 legacyServices) {
        super(servicesProxy);
        this.legacyServices = legacyServices;
    }

    @Override
    public MatchResult<WorklistQueryResult> queryOrders(Match match) throws ServiceException {
        return legacyServices.queryWithoutReports(match);
    }
}
