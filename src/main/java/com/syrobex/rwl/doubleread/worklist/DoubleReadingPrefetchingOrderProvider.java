/*
 * Gives the prefetcher every order behind the rows currently in the double-reading table. Each
 * row's leading order is looked up by accession number in the review-item cache, and all the
 * orders of its item are added. A row with no cached item contributes only itself.
 */
package com.syrobex.rwl.doubleread.worklist;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.todo.table.OrderProvider;
import com.syrobex.rwl.todo.table.TodoTable;

public class DoubleReadingPrefetchingOrderProvider implements OrderProvider {
	private final TodoTable mTable;
	private final DoubleReadingReviewItemCache mItemCache;

	public DoubleReadingPrefetchingOrderProvider(TodoTable table, DoubleReadingReviewItemCache reviewItemCache) {
		this.mTable = table;
		this.mItemCache = reviewItemCache;
	}

	@Override
	public Iterable<WorklistOrder> getOrders() {
		ImmutableList.Builder<WorklistOrder> builder = ImmutableList.builder();

		// A set is used within each row, so the row's own order comes first and is not repeated.
		// For example, row A whose item holds A and B gives A, B. The outer builder is a list, so
		// an order reached from two rows appears twice.
		for (WorklistOrder order : mTable.getContent()) {
			ImmutableSet.Builder<WorklistOrder> allOrders = ImmutableSet.builder();
			allOrders.add(order);
			Optional<ReportReviewItem> item = mItemCache.get(order.getAccessionNumber());
			if (item.isPresent()) {
				allOrders.addAll(item.get().getAllOrders());
			}
			builder.addAll(allOrders.build());
		}

		return builder.build();
	}
}
