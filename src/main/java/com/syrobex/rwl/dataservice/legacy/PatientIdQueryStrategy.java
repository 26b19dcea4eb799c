/*
 * Contract for fetching worklist orders for a list of patient ids, optionally including reports.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface PatientIdQueryStrategy {

    List<WorklistOrder> queryOrders(List<String> patientIds, boolean withReports) throws ServiceException;
}
