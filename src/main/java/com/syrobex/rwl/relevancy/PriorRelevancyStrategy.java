/*
 * Per-option test of whether an order counts as a prior of otherOrder; otherOrder may be null, and
 * the predicate reports linked orders.
 */
package com.syrobex.rwl.relevancy;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;

/**
 * Decides whether an order is relevant as a prior of another order.
 */
public interface PriorRelevancyStrategy {

    boolean isRelevant(WorklistOrder order, WorklistOrder otherOrder, LinkedOrderPredicate linkedOrderPredicate);
}
