/*
 * Lets a caller iterate worklist orders without depending on where they are held.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;

public interface OrderProvider {

	Iterable<WorklistOrder> getOrders();

}
