/*
 * Runs worklist queries for a named panel and passes the outcomes to registered listeners. The
 * base class asks buildCallable for a task, which snapshots the current filter as a Match, queries
 * the WorklistItemProvider and wraps the items with that Match. Start, result and failure are each
 * forwarded to every live listener. Listeners are held weakly and changed only on the Swing event
 * thread, and the filter builder is guarded by this object's lock.
 */
package com.syrobex.lib.desktoputilities.engine;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.filtering.MatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.searching.AbstractPeriodicSearcher;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Periodic search of worklist items.
 * 
 * 
 */
public class PeriodicWorklistItemSearcher<T> extends AbstractPeriodicSearcher<WorklistItemSearchResult<T>> {

	/**
	 * Weak references let a listener be garbage-collected without being removed, and each walk
	 * over the list drops cleared entries. Adding the same listener twice gives two entries and
	 * two notifications.
	 */
	private final List<WeakReference<WorklistSearchListener<T>>> mListeners = new ArrayList<>();
	private final WorklistItemProvider<T> mWorklistItemProvider;
	private MatchExpressionBuilder mMatchExpressionBuilder = MatchExpressionBuilder.EMPTY_MATCH_BUILDER;
	private final String mParentPanelName;

	/**
	 * 
	 * @param newInterval
	 *            the interval
	 * @param worklistItemProvider
	 *            the worklist item provider
	 * @param parentPanelName
	 *            the parent panel name
	 */
	public PeriodicWorklistItemSearcher(int newInterval, WorklistItemProvider<T> worklistItemProvider,
			String parentPanelName) {
		super(newInterval);
		mWorklistItemProvider = worklistItemProvider;
		mParentPanelName = parentPanelName;

	}

	/**
	 * @param matchExpressionBuilder
	 *            the match expression builder
	 */
	public synchronized void setMatchExpressionBuilder(MatchExpressionBuilder matchExpressionBuilder) {
		mMatchExpressionBuilder = matchExpressionBuilder;

		// The builder is stored before refreshInternal runs, so any Match built from then on uses
		// the new filter.
		refreshInternal();
	}

	/**
	 * Synchronized to pair with the setter, so the thread building a search reads the latest
	 * builder.
	 */
	private synchronized MatchExpressionBuilder getMatchExpressionBuilder() {
		return mMatchExpressionBuilder;
	}

	@Override
	protected Callable<WorklistItemSearchResult<T>> buildCallable() {
		// The Match is built when the task is created, not when it runs, so changing the builder
		// later does not alter a task already built.
		final Match match = getMatchExpressionBuilder().buildMatch();
		return new Callable<WorklistItemSearchResult<T>>() {
			@Override
			public WorklistItemSearchResult<T> call() throws Exception {
				return search(match);
			}
		};
	}

	/**
	 * A ServiceException from the provider propagates out of call() unchanged, and the logged time
	 * covers only the provider query.
	 */
	protected WorklistItemSearchResult<T> search(Match matchExpression) throws ServiceException {
		DebugManager
				.getDefault()
				.printTrace(
						"Refreshing '" + mParentPanelName
								+ "' worklist content with the following query: "
								+ ComparableMatch.getStringEquivalent(matchExpression));

		long startTime = System.currentTimeMillis();
		MatchResult<T> searchVisits = mWorklistItemProvider.query(matchExpression);
		DebugManager.getDefault().printTrace(
				">> Querying for '" + mParentPanelName + "' worklist took: "
						+ (System.currentTimeMillis() - startTime) + " ms");
		WorklistItemSearchResult<T> worklistItemSearchResult = new WorklistItemSearchResult<T>(searchVisits,
				matchExpression);
		return worklistItemSearchResult;
	}

	/**
	 * @param listener
	 *            to add
	 */
	public void addWorklistSearchListener(WorklistSearchListener<T> listener) {
		// Changes to the listener list are required to happen on the Swing event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		mListeners.add(new WeakReference<WorklistSearchListener<T>>(listener));
	}

	/**
	 * @param listener
	 *            to remove
	 */
	public void removeListener(WorklistSearchListener<T> listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		Iterator<WeakReference<WorklistSearchListener<T>>> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			WeakReference<WorklistSearchListener<T>> ref = iterator.next();
			WorklistSearchListener<T> other = ref.get();
			if (other == null) {
				iterator.remove();
				continue;
			}

			// Identity comparison, so every entry for this exact listener is removed, not only the
			// first.
			if (listener == other) {
				iterator.remove();
			}
		}
	}

	/**
	 * Listeners are called in registration order, and if one throws, the rest miss this result.
	 */
	@Override
	protected void handleSearchResults(WorklistItemSearchResult<T> searchResult) {
		Iterator<WeakReference<WorklistSearchListener<T>>> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			WeakReference<WorklistSearchListener<T>> ref = iterator.next();
			WorklistSearchListener<T> listener = ref.get();
			if (listener == null) {
				iterator.remove();
				continue;
			}
			listener.handleSearchResults(searchResult);
		}
	}

	@Override
	protected void handleSearchFailure(Exception exception) {
		Iterator<WeakReference<WorklistSearchListener<T>>> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			WeakReference<WorklistSearchListener<T>> ref = iterator.next();
			WorklistSearchListener<T> listener = ref.get();
			if (listener == null) {
				iterator.remove();
				continue;
			}
			listener.handleSearchFailure(exception);
		}
	}

	/**
	 * The start signal is forwarded with the same pruning walk.
	 */
	@Override
	protected void searchStarted() {
		Iterator<WeakReference<WorklistSearchListener<T>>> iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			WeakReference<WorklistSearchListener<T>> ref = iterator.next();
			WorklistSearchListener<T> listener = ref.get();
			if (listener == null) {
				iterator.remove();
				continue;
			}
			listener.searchStarted();
		}
	}

}
