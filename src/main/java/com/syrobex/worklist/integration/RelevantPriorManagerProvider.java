/*
 * Declares lookup and removal of the relevant prior manager kept for each order id.
 */
package com.syrobex.worklist.integration;

/**
 * Hands out the relevant prior manager of each order.
 */
public interface RelevantPriorManagerProvider {

    RelevantPriorManager getRelevantPriorManager(OrderId orderId);

    void removeRelevantPriorManager(OrderId orderId);
}
