/*
 * Returns the first order from an order provider that passes three checks: the caller's predicate
 * does not exclude it, it has remote images, and its images are not yet all present locally.
 * findOrder scans the orders in the provider's order and stops at the first match. It returns
 * absent if no order qualifies.
 */
package com.syrobex.rwl.worklistprefetching;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.table.OrderProvider;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;

public class SimplePrefetchableOrderFinder implements OrderFinder.Composable {

	private final OrderProvider mOrderProvider;
	private final LocalImageCountProvider mLocalImageCountProvider;
	private final String mName;
	
	public SimplePrefetchableOrderFinder(OrderProvider orderProvider, LocalImageCountProvider localImageCountProvider, String name) {
		mName = Preconditions.checkNotNull(name);
		mOrderProvider = Preconditions.checkNotNull(orderProvider);
		mLocalImageCountProvider = Preconditions.checkNotNull(localImageCountProvider);
	}

	@Override
	public Optional<WorklistOrder> findOrder(Predicate<WorklistOrder> exclusions) {
		for (WorklistOrder order : mOrderProvider.getOrders()) {
			if (shouldPrefetch(order, exclusions)) {
				return Optional.of(order);
			}
		}
		return Optional.absent();
	}

	@Override
	public boolean shouldPrefetch(WorklistOrder order, Predicate<WorklistOrder> exclusions) {
		if (exclusions.apply(order)) {
			return false;
		}

		int remoteImageCount = WorklistOrderUtils.getRemoteImageCount(order);
		// An order with zero or negative remote images has nothing to fetch.
		if (remoteImageCount <= 0) {
			return false;
		}

		if (isAlreadyFetched(order)) {
			return false;
		}
		
		return true;
	}

	private boolean isAlreadyFetched(WorklistOrder order) {
		int localImageCount = mLocalImageCountProvider.getImageCount(order);
		// A local count of -1 is treated as already fetched, so such an order is skipped.
		if (localImageCount == -1) {
			return true;
		}
		// Example: 40 local images of 50 remote returns false, so the order stays eligible; 50 of
		// 50 returns true.
		return localImageCount >= WorklistOrderUtils.getRemoteImageCount(order);
	}

	@Override
	public String getName() {
		return mName;
	}

}
