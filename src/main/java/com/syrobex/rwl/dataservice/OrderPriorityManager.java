/*
 * Hooks that rewrite filters before a worklist query, restore them in results, and complete each
 * returned order.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.worklist.WorklistOrder;

public interface OrderPriorityManager {
    WorklistOrder fillOrderIsStatProperty(WorklistOrder order);

    Match ensureValidIsStatTerm(Match filter);

    Match revertToIsStatTerm(Match filter);
}
