/*
 * Fetches every order for one patient id, without reports, through the worklist service and turns
 * the result into a map keyed by order id with OrderLinkingUtilities. A trace line is logged
 * before each query, and a ServiceException from the service goes straight to the caller.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.Map;

public class SamePatientOrderSearcher
{
    private final WorklistServices5 mWorklistServices;

    public SamePatientOrderSearcher(WorklistServices5 worklistServices)
    {
        mWorklistServices = worklistServices;
    }

    public Map<OrderId, WorklistOrder> searchOrdersForPatient(String patientId) throws ServiceException
    {
        DebugManager.getDefault().printTrace("OrderLinking query for patient id: " + patientId);

        return OrderLinkingUtilities.createOrderIdToOrderMap(
            mWorklistServices.getOrdersByPatientIdsWithoutReports(ImmutableList.of(patientId)));
    }
}
