/*
 * Defines the contracts for choosing an order to prefetch: a finder takes an exclusion predicate,
 * and an aggregator combines finders and pairs each result with an updater.
 */
package com.syrobex.rwl.worklistprefetching;

import DataStructures.Pair;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;

public interface OrderFinder {

	Optional<WorklistOrder> findOrder(Predicate<WorklistOrder> exclusions);

	String getName();

	public interface Aggregator {

		/**
		 * The prefetcher uses the paired updater to request a local image count refresh once
		 * prefetching completes.
		 */
		Optional<Pair<WorklistOrder, OrderLocalImageCountUpdater>> findOrder(Predicate<WorklistOrder> exclusions);

		void add(OrderFinder provider, CachedLocalImageCountProvider cachedLocalImageCountProvider);

	}

	public interface Composable extends OrderFinder {

		boolean shouldPrefetch(WorklistOrder order, Predicate<WorklistOrder> exclusions);

	}

}
