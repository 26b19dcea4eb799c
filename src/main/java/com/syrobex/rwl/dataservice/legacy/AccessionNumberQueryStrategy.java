/*
 * Contract for fetching worklist orders for a list of accession numbers, with a flag asking
 * whether reports should be included.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface AccessionNumberQueryStrategy {

    List<WorklistOrder> queryOrders(List<String> accessionNumbers, boolean withReports) throws ServiceException;
}
