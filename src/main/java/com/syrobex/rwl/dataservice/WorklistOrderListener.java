/*
 * Callback run on the Swing event thread after orders are registered in
 * WorklistDataServiceRegistry.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.datamodels.worklist.WorklistOrder;

public interface WorklistOrderListener {
    public void worklistOrdersUpdated(Iterable<WorklistOrder> worklistOrders);
}
