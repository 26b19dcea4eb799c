/*
 * Caches the delegate's full worklist and answers counts and filtered queries locally from that
 * snapshot until the cache turns dirty. Each public entry point first checks staleness by
 * comparing elapsed time against a delay derived from the configured interval. If the cache is
 * stale, it reloads through updateCache and then counts or filters the cached orders. The
 * last-update timestamp is the only dirty flag: markAsDirty zeroes it, and a reload stamps it with
 * the current time. The query methods and updateCache synchronize on the instance, so only one
 * reload or lookup runs at a time.
 */
package com.syrobex.rwl.history;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.List;

/**
 * Proxy to another WorklistItemProvider that loads the full result of the delegate once and services
 * queries and item counts from that local cache until it gets dirty again.
 */
public class CachedWorklistItemProvider implements WorklistItemProvider<WorklistQueryResult> {

    private final WorklistItemProvider<WorklistQueryResult> mProviderDelegate;
    private final String mOwnerName;

    private final int mDirtyDelayInMillis;
    private WorklistQueryResult mCachedWorklistQueryResult;
    /**
     * Volatile because markAsDirty is not synchronized and may be called from a thread other than
     * the one running a query; zero means never loaded or invalidated.
     */
    private volatile long mLastUpdateTime;

    private final TimeProvider mTimeProvider;

    public CachedWorklistItemProvider(WorklistItemProvider<WorklistQueryResult> delegate, int configuredCacheInterval,
            String ownerName) {
        this(delegate, configuredCacheInterval, ownerName, TimeProvider.DEFAULT);
    }

    CachedWorklistItemProvider(WorklistItemProvider<WorklistQueryResult> delegate, int configuredCacheInterval, String ownerName,
            TimeProvider timeProvider) {
        mProviderDelegate = Preconditions.checkNotNull(delegate);
        mDirtyDelayInMillis = computeDirtyDelay(configuredCacheInterval);
        mOwnerName = Preconditions.checkNotNull(ownerName);
        mTimeProvider = Preconditions.checkNotNull(timeProvider);

        markAsDirty(); // Initialize the cache as dirty.
    }

    /**
     * Example: an interval of 5000 gives a delay of 4000, while an interval of 1500 stays 1500.
     */
    private static int computeDirtyDelay(int configuredCacheInterval) {
        // Refresh one second before the configured interval expires, unless the interval is 2 seconds or less,
        // in which case it is used unchanged.
        return configuredCacheInterval > 2000 ? configuredCacheInterval - 1000 : configuredCacheInterval;
    }

    // Resetting the last update time makes the next access refresh the cache.
    public void markAsDirty() {
        mLastUpdateTime = 0;
    }

    @VisibleForTesting
    boolean isDirty() {
        // After markAsDirty the elapsed value is the whole current time reading, so this is true
        // whenever that reading is at least the delay; a delay of zero or less makes every call
        // dirty on a non-decreasing clock.
        boolean isDirty = (mTimeProvider.getCurrentTime() - mLastUpdateTime) >= mDirtyDelayInMillis;

        return isDirty;
    }

    @VisibleForTesting
    WorklistQueryResult getCachedWorklistQueryResult() {
        return mCachedWorklistQueryResult;
    }

    @Override
    public synchronized List<MatchResult<Integer>> getItemCount(List<Match> expressions) throws ServiceException {
        if (isDirty()) {
            updateCache();
        }

        DebugManager.getDefault().printTrace("Using local cache for servicing the getItemCount for '" + mOwnerName + "' worklist.");
        // Reached only after at least one successful load, since a failed first reload throws
        // before this point; a later failed reload leaves the previous snapshot in place.
        checkCacheState();

        List<MatchResult<Integer>> matchResults =
                WorklistSearchUtilities.getNumberOfMatchingOrders(expressions, mCachedWorklistQueryResult.getOrders());

        checkMatchResultConsistency(expressions, matchResults);
        return matchResults;
    }

    @Override
    public synchronized MatchResult<WorklistQueryResult> query(Match expression) throws ServiceException {
        if (isDirty()) {
            updateCache();
        }

        checkCacheState();
        checkMatchSupported(expression);

        DebugManager.getDefault().printTrace("Using local cache for servicing the query for '" + mOwnerName + "' worklist.");
        // An expression with no clauses is padded to at least one clause before filtering, and the
        // degraded-mode flag of the cached snapshot is copied onto the new result.
        List filteredOrders =
                WorklistSearchUtilities.filterOrders(mCachedWorklistQueryResult.getOrders(),
                        MatchUtilities.ensureAtLeastOneClause(expression));
        WorklistQueryResult queryResult =
                new WorklistQueryResult(mCachedWorklistQueryResult.isDegradedMode(), filteredOrders);

        return MatchResult.create(expression, queryResult);
    }

    private static void checkMatchResultConsistency(List<Match> expressions,
            List<MatchResult<Integer>> matchResults) {
        if (matchResults.size() != expressions.size()) {
            throw new IllegalStateException("We should have one order count per match. " +
                    "Received " + matchResults.size() + " counts for the match expressions: " + MatchUtilities.getStringEquivalent(expressions));
        }
    }

    /**
     * Called after checkCacheState in query, so an unloaded cache reports the state error before
     * an unsupported expression is rejected.
     */
    private static void checkMatchSupported(Match expression) throws UnsupportedQueryServiceException {
        if (!WorklistSearchUtilities.isSupported(expression)) {
            throw new UnsupportedQueryServiceException("Client does not support query: "
                    + ComparableMatch.getStringEquivalent(expression));
        }
    }

    private void checkCacheState() {
        if (mCachedWorklistQueryResult == null) {
            throw new IllegalStateException(
                    "The cache should be marked as not dirty only after a successful update.");
        }
    }

    synchronized void updateCache() throws ServiceException {
        try {
            // Stamped before the delegate call, so the age is counted from when the reload
            // started; the catch below zeroes it again, so a failed reload is retried on the next
            // access.
            mLastUpdateTime = mTimeProvider.getCurrentTime();
            // A match with one empty clause is used here to request the whole worklist from the
            // delegate.
            Match query = new Match(new Clause());
            DebugManager.getDefault().printTrace("Updating local cache for '" + mOwnerName + "' worklist ");
            long start = mTimeProvider.getCurrentTime();
            MatchResult<WorklistQueryResult> matchResult = mProviderDelegate.query(query);
            // A result flagged as a superset is not stored, so the previously cached snapshot
            // stays in place.
            checkNotSuperset(matchResult, query);
            mCachedWorklistQueryResult = matchResult.getResult();
            DebugManager.getDefault().printTrace(
                ">> Updating local cache for '" + mOwnerName + "' worklist took: "
                + (mTimeProvider.getCurrentTime() - start) + " ms");
        } catch (ServiceException se) {
            markAsDirty();
            throw new ServiceException("Unable to update the WorklistOrderProvider cache for " + mOwnerName, se);
        }
    }

    private static void checkNotSuperset(MatchResult<WorklistQueryResult> matchResult, Match query)
            throws UnsupportedQueryServiceException {
        if (matchResult.isSuperset()) {
            throw new UnsupportedQueryServiceException("Server does not support query since it returned a superset: "
                    + ComparableMatch.getStringEquivalent(query));
        }
    }
}
