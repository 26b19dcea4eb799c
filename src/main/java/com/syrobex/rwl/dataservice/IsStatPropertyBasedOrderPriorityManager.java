/*
 * Pass-through order priority manager, chosen when the server reports that orders carry an IsStat
 * property: orders and filters come back unchanged, as the same objects.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.worklist.WorklistOrder;

class IsStatPropertyBasedOrderPriorityManager implements OrderPriorityManager {

    @Override
    public WorklistOrder fillOrderIsStatProperty(WorklistOrder order) {
        return order;
    }

    @Override
    public Match ensureValidIsStatTerm(Match filter) {
        return filter;
    }

    @Override
    public Match revertToIsStatTerm(Match filter) {
        return filter;
    }
}
