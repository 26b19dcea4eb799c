package com.syrobex.rwl.ordercredential;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;

/**
 * Decides whether the current user may work on a whole list of orders.
 */
public interface OrderCredential {
	/**
	 * Returns true if the user can work on an order considering order's credentials.
	 */
	boolean userHasCredential(ImmutableList<WorklistOrder> orders);
}
