/*
 * Batches image-count lookups for worklist orders so that at most one lookup is in flight, and
 * sends each result to a single listener. Requests that arrive while a lookup runs are merged into
 * one pending request. When the running lookup finishes, the pending request is taken and started.
 * Full requests replace the pending orders but keep the pending request ids. Incremental requests
 * add their id and order to whatever is pending. Each lookup maps provider counts to accession
 * numbers and passes the ids, counts and the incremental flag on as a QueryResponse.
 */
package com.syrobex.rwl.workflow.factories;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.Map;
import java.util.concurrent.Callable;

public class LocalImageCountQueryExecutor {

	public static LocalImageCountQueryExecutor create(LocalImageCountProvider imageCountProvider,
		LocalImageCountQueryListener listener) {
		return new LocalImageCountQueryExecutor(imageCountProvider, new DefaultQueryExecutor(), listener);
	}

	@VisibleForTesting
	LocalImageCountQueryExecutor(LocalImageCountProvider imageCountProvider, QueryExecutor queryExecutor,
		LocalImageCountQueryListener queryListener) {
		this.mImageCountProvider = checkNotNull(imageCountProvider);
		this.mQueryListener = checkNotNull(queryListener);
		this.mQueryExecutor = checkNotNull(queryExecutor);
	}

	public void requestFullQuery(ImmutableSet<WorklistOrder> worklistCase) {
		// The ids of a pending request carry over, so those callers still receive an answer, but
		// their orders are dropped. For example, pending ids {a, b} with orders {x, y}, followed
		// by a full request for {z}, gives a full request with ids {a, b} and orders {z}.
		mPendingRequest = Optional.of(QueryRequest.createFull(getPendingRequestIds(), worklistCase));
		tryExecutePendingQuery();
	}

	private ImmutableSet<String> getPendingRequestIds() {
		return mPendingRequest.isPresent() ? mPendingRequest.get().mRequestIds : ImmutableSet.<String> of();
	}

	public void requestIncrementalQuery(String requestId, WorklistOrder worklistOrder) {
		mPendingRequest = Optional.of(processIncrementalRequest(requestId, worklistOrder));
		tryExecutePendingQuery();
	}

	private QueryRequest processIncrementalRequest(String requestId, WorklistOrder worklistOrder) {
		if (!mPendingRequest.isPresent()) {
			return QueryRequest.createIncremental(requestId, worklistOrder);
		}

		// If the pending request is full, only the id is added and the new order is not. An
		// incremental pending request gains both.
		return mPendingRequest.get().augmentWith(requestId, worklistOrder);
	}

	/**
	 * Does nothing while a lookup runs or while nothing is pending. handleFinally calls this
	 * again, so merged requests are not lost.
	 */
	final void tryExecutePendingQuery() {
		if (mQueryExecuting) {
			return;
		}

		if (!mPendingRequest.isPresent()) {
			return;
		}
		// The flag is set before execute. If it were set after, an executor that finished the task
		// and ran handleFinally inside execute would clear the flag first, and the flag would then
		// be left true with nothing running.
		mQueryExecuting = true;

		// The pending slot is cleared before execution, so requests made during the lookup build a
		// new pending request instead of changing this one.
		QueryRequest queryRequest = takePendingRequest();
		mQueryExecutor.execute(createQueryTask(queryRequest), createQueryListener());
	}

	private QueryRequest takePendingRequest() {
		QueryRequest request = mPendingRequest.get();
		mPendingRequest = Optional.absent();

		return request;
	}

	private Callable<QueryResponse> createQueryTask(final QueryRequest request) {
		return new Callable<QueryResponse>() {

			@Override
			public QueryResponse call() throws Exception {
				// An empty order set, such as a full request for no orders, skips the provider and
				// yields empty counts.
				Map<WorklistOrder, Integer> countMap = request.mOrders.isEmpty()
					? ImmutableMap.<WorklistOrder, Integer> of()
					: mImageCountProvider.getImageCounts(request.mOrders);

				ImmutableMap.Builder<String, Integer> builder = ImmutableMap.builder();
				for (Map.Entry<WorklistOrder, Integer> entry : countMap.entrySet()) {
					// Counts are keyed by accession number. Two orders sharing one would make
					// build() throw IllegalArgumentException.
					builder.put(entry.getKey().getAccessionNumber(), entry.getValue());
				}

				return new QueryResponse(request.mIncremental, request.mRequestIds, builder.build());
			}
		};
	}

	private CallListener<QueryResponse> createQueryListener() {
		return new CallAdapter<QueryResponse>() {

			@Override
			public void handleSuccess(QueryResponse response) {
				// The listener is told only in handleSuccess.
				mQueryListener.queryExecuted(response);
			}

			@Override
			public void handleFinally() {
				// The flag is cleared before retrying, otherwise the guard in
				// tryExecutePendingQuery would block the merged pending request.
				mQueryExecuting = false;
				tryExecutePendingQuery();
			}
		};
	}

	static class QueryRequest {

		static QueryRequest createFull(ImmutableSet<String> requestIds, ImmutableSet<WorklistOrder> orders) {
			return new QueryRequest(false, requestIds, orders);
		}

		private static QueryRequest createIncremental(ImmutableSet<String> requestIds, ImmutableSet<WorklistOrder> order) {
			return new QueryRequest(true, requestIds, order);
		}

		private static QueryRequest createIncremental(String requestId, WorklistOrder worklistOrder) {
			return createIncremental(ImmutableSet.of(requestId), ImmutableSet.of(worklistOrder));
		}

		private QueryRequest(boolean incremental, ImmutableSet<String> requestIds, ImmutableSet<WorklistOrder> orders) {
			this.mIncremental = incremental;
			this.mRequestIds = checkNotNull(requestIds);
			this.mOrders = checkNotNull(orders);
		}

		final QueryRequest augmentWith(String requestId, WorklistOrder worklistOrder) {
			// The union collapses a repeated id, so asking twice with the same id keeps one entry.
			ImmutableSet<String> requestIds = Sets.union(mRequestIds, ImmutableSet.of(requestId)).immutableCopy();

			if (!mIncremental) {
				return createFull(requestIds, mOrders);
			}
			else {
				return createIncremental(requestIds, Sets.union(mOrders, ImmutableSet.of(worklistOrder)).immutableCopy());
			}
		}

		/**
		 * False for full requests. After augmentWith this flag is kept even as incremental ids are
		 * merged in.
		 */
		final boolean mIncremental;
		final ImmutableSet<String> mRequestIds;
		final ImmutableSet<WorklistOrder> mOrders;
	}

	public static class QueryResponse {

		@VisibleForTesting
		QueryResponse(boolean incremental, ImmutableSet<String> requestIds, ImmutableMap<String, Integer> imageCountMap) {
			this.mIncremental = incremental;
			this.mRequestIds = checkNotNull(requestIds);
			this.mImageCountMap = checkNotNull(imageCountMap);
		}

		public boolean isIncremental() {
			return mIncremental;
		}

		public ImmutableSet<String> getRequestIds() {
			return mRequestIds;
		}

		public ImmutableMap<String, Integer> getImageCountMap() {
			return mImageCountMap;
		}

		private final boolean mIncremental;
		private final ImmutableSet<String> mRequestIds;
		private final ImmutableMap<String, Integer> mImageCountMap;
	}

	public interface LocalImageCountQueryListener {
		void queryExecuted(QueryResponse response);
	}

	static class DefaultQueryExecutor implements QueryExecutor {

		@Override
		public void execute(Callable<QueryResponse> task, CallListener<QueryResponse> listener) {
			// Runs the task and reports through the listener using the event-thread invoker; what
			// that invoker does is defined in CallableUtilities.
			CallableUtilities.execute(task, listener, Invoker.EVENT_THREAD_INVOKER);
		}
	}

	@VisibleForTesting
	interface QueryExecutor {
		void execute(Callable<QueryResponse> task, CallListener<QueryResponse> listener);
	}

	final LocalImageCountQueryListener mQueryListener;

	private Optional<QueryRequest> mPendingRequest = Optional.<QueryRequest> absent();
	/**
	 * Shared by tryExecutePendingQuery and handleFinally, and true from the start of execute until
	 * handleFinally runs.
	 */
	boolean mQueryExecuting = false;

	private final QueryExecutor mQueryExecutor;
	final LocalImageCountProvider mImageCountProvider;
}
