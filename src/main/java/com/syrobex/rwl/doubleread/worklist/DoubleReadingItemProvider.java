/*
 * Supplies the rows of the double-reading worklist from the report review service. It also keeps a
 * map from each review item's leading-order accession number to that item. query rebuilds the map
 * on each call. get and getItemCount read the map under the object's lock, so a reader sees either
 * the previous map or the new one, never a partial one. The table shows only leading orders. The
 * search listener built here expands each leading order to all the orders of its review item
 * before refreshing image counts.
 */
package com.syrobex.rwl.doubleread.worklist;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.review.ReportReviewItem;
import com.syrobex.datamodels.worklist.review.ReportReviewItemQueryResult;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reportreviewservice.lib.ReportReviewService1;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.doubleread.DoubleReadingReviewItemCache;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;
import java.util.Map;

public class DoubleReadingItemProvider implements WorklistItemProvider<WorklistQueryResult>,
		DoubleReadingReviewItemCache {
	private final ReportReviewService1 mService;
	private final Map<String, ReportReviewItem> mItemCache;
	private final WorklistDataService mWorklistDataService;

	public DoubleReadingItemProvider(final ReportReviewService1 service, WorklistDataService worklistDataService) {
		super();
		this.mService = service;
		this.mWorklistDataService = worklistDataService;
		this.mItemCache = Maps.newHashMap();
	}

	/**
	 * The criteria are not used to filter anything; they are only echoed back in the MatchResult.
	 * Every review item the service returns becomes one row.
	 */
	@Override
	public MatchResult<WorklistQueryResult> query(Match criteria) throws ServiceException {
		ReportReviewItemQueryResult queryResults = mService.queryReportReviewItems();
		Map<String, ReportReviewItem> newItemCache = Maps.newHashMap();
		List<WorklistOrder> orders = Lists.newArrayList();
		// Each item registers all of its orders with the worklist data service, but only the
		// leading order becomes a row. If two items share a leading accession number, the later
		// one replaces the earlier one in the map.
		for (ReportReviewItem item : queryResults.getReportReviewItems()) {
			WorklistDataServiceRegistry.register(mWorklistDataService, item.getAllOrders());
			WorklistOrder leadingOrder = item.getLeadingOrder();
			orders.add(leadingOrder);
			newItemCache.put(leadingOrder.getAccessionNumber(), item);
		}

		// The new map is built outside the lock, so the service call does not hold the lock. Only
		// the swap of the contents is guarded.
		synchronized (this) {
			mItemCache.clear();
			mItemCache.putAll(newItemCache);
		}

		return MatchResult.create(criteria, new WorklistQueryResult(false, orders));
	}

	/**
	 * matchList is ignored. The method returns one result, a fresh Match paired with the size of
	 * the last cached query. For example, it returns [3] after a query that returned three items,
	 * and [0] before the first query.
	 */
	@Override
	public synchronized List<MatchResult<Integer>> getItemCount(List<Match> matchList) throws ServiceException {
		return Lists.newArrayList(MatchResult.create(new Match(), mItemCache.size()));
	}

	/**
	 * The result is absent for an unknown accession number, and for every accession number until
	 * query has run once.
	 */
	@Override
	public synchronized Optional<ReportReviewItem> get(String accessionNumber) {
		return Optional.fromNullable(mItemCache.get(accessionNumber));
	}

	public static WorklistSearchListener<WorklistQueryResult> createDoubleReadingSearchListener(
			final CachedLocalImageCountProvider imageCountProvider,
			final DoubleReadingReviewItemCache itemCache) {
		return new WorklistSearchListener<WorklistQueryResult>() {

			// A search start and a search failure both leave the image counts as they are.
			@Override
			public void searchStarted() {}


			@Override
			public void handleSearchFailure(Exception ex) {}

			@Override
			public void handleSearchResults(WorklistItemSearchResult<WorklistQueryResult> result) {
				// This must run on the Swing event dispatch thread.
				EventQueueUtilities.ensureEventDispatcherThread();
				WorklistQueryResult queryResult = result.getMatchResult().getResult();
				ImmutableSet.Builder<WorklistOrder> builder = ImmutableSet.builder();
				// Leading orders are expanded through the cache, and orders with no cached item
				// are kept as they are. The set removes duplicates. For example, a leading order A
				// whose item holds A and B, plus an order C with no item, gives {A, B, C}.
				for (final WorklistOrder order : queryResult.getOrders()) {
					Optional<ReportReviewItem> item = itemCache.get(order.getAccessionNumber());
					if (item.isPresent()) {
						builder.addAll(item.get().getAllOrders());
					} else {
						builder.add(order);
					}
				}
				imageCountProvider.refresh(builder.build());
			}
		};
	}
}
