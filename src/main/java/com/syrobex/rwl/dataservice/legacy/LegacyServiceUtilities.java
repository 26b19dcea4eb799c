/*
 * Shared helpers for the legacy strategies: one runs a query against a version 3 service and
 * unwraps the orders, the other reads a boolean feature flag from a service's properties.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;

public class LegacyServiceUtilities {

    public static List<WorklistOrder> queryOrders(WorklistServices3 services, Match match, boolean withReports)
            throws ServiceException {
        MatchResult<WorklistQueryResult> result;
        // Only the reports flag selects the service call; both paths unwrap the orders the same
        // way.
        if (withReports) {
            result = services.query(match);
        } else {
            result = services.queryWithoutReports(match);
        }
        return result.getResult().getOrders();
    }

    public static boolean isFeatureSupported(ServicePropertyProvider provider, String featureName) {
        // Fetches the provider's service properties and reads the named one as a boolean.
        return WorklistOrderUtils.getBooleanProperty(featureName, WorklistOrderUtils.getServiceProperties(provider));
    }
}
