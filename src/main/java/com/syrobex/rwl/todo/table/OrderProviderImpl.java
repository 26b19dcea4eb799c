/*
 * Returns the to-do table's content each time it is called, so the orders always reflect the table
 * at that moment. The table is required to be non-null at construction.
 */
package com.syrobex.rwl.todo.table;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;

public class OrderProviderImpl implements OrderProvider {

	private final TodoTable mTodoTable;

	public OrderProviderImpl(TodoTable todoTable) {
		mTodoTable = Preconditions.checkNotNull(todoTable);
	}

	@Override
	public Iterable<WorklistOrder> getOrders() {
		return mTodoTable.getContent();
	}

}
