/*
 * Prefetches one order at a time on the event dispatch thread. A relevant image count event calls
 * tryPrefetchOrder, which asks the aggregator for an order outside the recently prefetched set.
 * prefetchOrder then marks work as in progress, looks up relevant accession numbers and hands the
 * order to the image prefetch provider. On completion the order is recorded, the flag is cleared
 * and a tagged image count update is requested. Only the event that fulfils that request id starts
 * the next attempt, so the next choice sees fresh counts.
 */
package com.syrobex.rwl.worklistprefetching;

import DataStructures.Pair;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider.LocalImageCountUpdateEvent;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.worklist.integration.OrderPrefetchListener;

import java.util.List;
import java.util.UUID;

/**
 * Watching the local image counts, it prefetches a eligible order as soon as no prefetching is in progress and the
 * local image count is correct for the last prefetched order.
 */
class WorklistPrefetcher {

	/**
	 * Bounds the memory of the eviction set; an order evicted from it can become eligible again.
	 */
	private static final int MAX_TRACKED_RECENTLY_PREFETCHED_ORDERS = 1000;
	private final OrderFinder.Aggregator mPrefetchableOrderFinder;
	final ImagePrefetchProvider mImagePrefetchProvider;
	private final WorklistPrefetchingFeature.SessionValidityIndicator mSessionValidityIndicator;
	private final Supplier<Boolean> mPrefetchingActivated;
	final OrderSet mPrefetchedOrderSet;
	final RequestIdGenerator mRequestIdGenerator;
	private final Predicate<WorklistOrder> mOrderExclusionPredicate;
	private final RelevantOrderFinder mRelevantOrderFinder;

	/**
	 * Set while a prefetch runs and cleared on completion; tryPrefetchOrder returns early while it
	 * is true, so only one prefetch runs at a time.
	 */
	boolean mPrefetchingInProgress = false;
	/**
	 * Holds the id of the image count request issued after a prefetch; while it is present, only
	 * the event that fulfils it is accepted.
	 */
	Optional<String> mImageCountRequestId = Optional.absent();

	public static WorklistPrefetcher create(OrderFinder.Aggregator prefetchableOrderFinder, ImagePrefetchProvider imagePrefetchProvider,
			WorklistPrefetchingFeature.SessionValidityIndicator sessionValidityIndicator, Supplier<Boolean> prefetchingActivated, RelevantOrderFinder relevantOrderFinder) {
		return new WorklistPrefetcher(prefetchableOrderFinder, imagePrefetchProvider, sessionValidityIndicator, prefetchingActivated,
				new EvictingOrderSet(MAX_TRACKED_RECENTLY_PREFETCHED_ORDERS), new UUIDRequestIdGenerator(), relevantOrderFinder);
	}
	
	/**
	 * Enabling needs both the site option and the user privilege.
	 */
	public static boolean shouldBeEnabled(boolean serverOptionEnabled, boolean userPrivilegesValid) {
		return serverOptionEnabled && userPrivilegesValid;
	}

	@VisibleForTesting
	WorklistPrefetcher(OrderFinder.Aggregator prefetchableOrderFinder, ImagePrefetchProvider imagePrefetchProvider,
			WorklistPrefetchingFeature.SessionValidityIndicator sessionValidityIndicator, Supplier<Boolean> prefetchingActivated, OrderSet prefetchedOrderSet,
			RequestIdGenerator requestIdGenerator, RelevantOrderFinder relevantOrderFinder) {
		mPrefetchableOrderFinder = Preconditions.checkNotNull(prefetchableOrderFinder);
		mImagePrefetchProvider = Preconditions.checkNotNull(imagePrefetchProvider);
		mSessionValidityIndicator = Preconditions.checkNotNull(sessionValidityIndicator);
		mPrefetchingActivated = Preconditions.checkNotNull(prefetchingActivated);
		mPrefetchedOrderSet = Preconditions.checkNotNull(prefetchedOrderSet);
		mRequestIdGenerator = Preconditions.checkNotNull(requestIdGenerator);
		mRelevantOrderFinder = Preconditions.checkNotNull(relevantOrderFinder);
		// Excludes any order whose accession number is in the prefetched set; the predicate reads
		// the set on each call, so later additions take effect.
		mOrderExclusionPredicate = createExclusionPredicate(mPrefetchedOrderSet);
	}

	private static Predicate<WorklistOrder> createExclusionPredicate(final OrderSet prefetchedOrderSet) {
		return new Predicate<WorklistOrder>() {
			@Override
			public boolean apply(WorklistOrder input) {
				return prefetchedOrderSet.contains(input.getAccessionNumber());
			}
		};
	}

	public void handleImageCountUpdate(LocalImageCountUpdateEvent updateEvent) {
        EventQueueUtilities.ensureEventDispatcherThread();
		
		if (!isRelevantEvent(updateEvent)) {
			return;
		}

		// Clearing the id before the attempt lets a new prefetch's request id replace it, and
		// while idle, non-incremental events are accepted again.
		mImageCountRequestId = Optional.absent();
		tryPrefetchOrder();
	}

	private boolean isRelevantEvent(LocalImageCountUpdateEvent updateEvent) {
		if (mImageCountRequestId.isPresent()) {
			return updateEvent.isFulfillingRequest(mImageCountRequestId.get());
		}
		
		// With no request pending, only non-incremental updates can trigger a prefetch.
		return !updateEvent.isIncremental();
	}

	private void tryPrefetchOrder() {
		// A failed check just returns; the next relevant image count event is what tries again.
		if (!mPrefetchingActivated.get()) {
			return;
		}
		
		if (mPrefetchingInProgress) {
			return;
		}

		if (!mSessionValidityIndicator.isSessionValid()) {
			return;
		}

		Optional<Pair<WorklistOrder, OrderLocalImageCountUpdater>> order = mPrefetchableOrderFinder.findOrder(mOrderExclusionPredicate);
		if (!order.isPresent()) {
			return;
		}

		prefetchOrder(order.get().getFirst(), order.get().getSecond());
	}

	private void prefetchOrder(final WorklistOrder order, final OrderLocalImageCountUpdater orderLocalImageCountUpdater) {
		DebugUtilities.printTrace("Prefetching images for worklist order: " + order);
		// The flag is set before the relevant-orders lookup so that events arriving during the
		// lookup or the prefetch cannot start a second one.
		mPrefetchingInProgress = true;
		OrderPrefetchListener listener = createPrefetchListener(order, orderLocalImageCountUpdater);
		CallAdapter<List<String>> relevantOrdersServiceCallListener = buildRelevantOrdersListener(WorklistOrderUtils.extractWorkflowItemId(order), listener);
		mRelevantOrderFinder.findRelevantOrders(order, relevantOrdersServiceCallListener);
	}

	private CallAdapter<List<String>> buildRelevantOrdersListener(final WorkflowItemId workflowItemId, final OrderPrefetchListener orderPrefetchListener) {
		return new CallAdapter<List<String>>() {

			@Override
			public void handleSuccess(List<String> correctedRelevantAccessionNumbers) {
				mImagePrefetchProvider.prefetch(workflowItemId, correctedRelevantAccessionNumbers, orderPrefetchListener);
			}

			@Override
			public void handleException(Exception exception) {
				// A failed relevant-order lookup still prefetches the order's workflow item, with
				// an empty list of relevant accession numbers.
				mImagePrefetchProvider.prefetch(workflowItemId, ImmutableList.of(), orderPrefetchListener);
			}
		};
	}

	private OrderPrefetchListener createPrefetchListener(final WorklistOrder order, final OrderLocalImageCountUpdater orderLocalImageCountUpdater) {
		return new OrderPrefetchListener() {
			
			@Override
			public void prefetchingComplete() {
                EventQueueUtilities.ensureEventDispatcherThread();
				
				DebugUtilities.printTrace("Image prefetching complete for worklist order: " + order);
				// Recording the accession number keeps this order out of later searches until it
				// is evicted.
				mPrefetchedOrderSet.add(order.getAccessionNumber());
				mPrefetchingInProgress = false;
				
				// The new request id makes isRelevantEvent ignore other events until the one
				// fulfilling this request arrives, so the next order is chosen against updated
				// counts.
				mImageCountRequestId = Optional.of(requestImageCountUpdate(order, orderLocalImageCountUpdater));
			}
			
			private String requestImageCountUpdate(WorklistOrder order, OrderLocalImageCountUpdater orderLocalImageCountUpdater) {
				String requestId = mRequestIdGenerator.generateId();
				orderLocalImageCountUpdater.requestImageCountUpdate(requestId, order);
				return requestId;
			}
		};
	}

	@VisibleForTesting
	interface OrderSet {

		void add(String accessionNumber);

		boolean contains(String accessionNumber);

	}

	@VisibleForTesting
	interface RequestIdGenerator {

		public String generateId();

	}

	static class UUIDRequestIdGenerator implements RequestIdGenerator {

		@Override
		public String generateId() {
			// Random UUIDs make collisions between request ids practically impossible.
			return UUID.randomUUID().toString();
		}

	}
}
