/*
 * Declares a single lookup from an order id to its LinkedOrders.
 */
package com.syrobex.rwl.orderlinking;

import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.worklist.integration.OrderId;

public interface LinkedOrdersProvider {
    LinkedOrders<OrderId> getLinkedOrder(OrderId orderId);
}
