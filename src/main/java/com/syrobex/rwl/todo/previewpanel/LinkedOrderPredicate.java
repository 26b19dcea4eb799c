/*
 * Predicate on order ids with which the relevancy strategies keep linked orders relevant.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.worklist.integration.OrderId;

/**
 * Tells whether an order is linked to the order the preview is shown for.
 */
public interface LinkedOrderPredicate {

	/**
	 * Used where there is no order to be linked to.
	 */
	LinkedOrderPredicate NEVER_LINKED = new LinkedOrderPredicate() {
		@Override
		public boolean isLinkedOrder(OrderId orderId) {
			// With every id unlinked, the same-or-linked check falls back to the null and equal-id
			// tests.
			return false;
		}
	};

	boolean isLinkedOrder(OrderId orderId);
}
