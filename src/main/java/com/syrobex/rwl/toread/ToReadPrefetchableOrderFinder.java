/*
 * Picks the order to prefetch next for the to-read list. It walks the provider's current orders in
 * the order given and returns the first one that meets three conditions: the simple prefetchable
 * finder accepts it for the caller's predicate, its local state is unstarted, and no user other
 * than mUsername holds its lock. If no order qualifies, it returns absent.
 */
package com.syrobex.rwl.toread;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalStateTrackerUtilities;
import com.syrobex.rwl.todo.table.OrderProvider;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.worklistprefetching.OrderFinder;
import com.syrobex.rwl.worklistprefetching.SimplePrefetchableOrderFinder;

class ToReadPrefetchableOrderFinder implements OrderFinder {

    private final String mUsername;
    private final OrderProvider mOrderProvider;
    private final LocalOrderStateTracker mLocalOrderStateTracker;
    private final OrderFinder.Composable mSimplePrefetchableFinder;
    private final String mName;

    /**
     * Username, provider and tracker are null-checked. The same provider and the image-count
     * provider are also handed to a SimplePrefetchableOrderFinder, which does the shared prefetch
     * test.
     */
    public ToReadPrefetchableOrderFinder(String username, OrderProvider orderProvider,
            LocalOrderStateTracker localOrderStateTracker, LocalImageCountProvider localImageCountProvider,
            String orderFinderName) {
        mName = orderFinderName;
        mUsername = Preconditions.checkNotNull(username);
        mOrderProvider = Preconditions.checkNotNull(orderProvider);
        mLocalOrderStateTracker = Preconditions.checkNotNull(localOrderStateTracker);
        mSimplePrefetchableFinder = new SimplePrefetchableOrderFinder(orderProvider, localImageCountProvider,
                mName);
    }

    @Override
    public Optional<WorklistOrder> findOrder(Predicate<WorklistOrder> orderPredicate) {
        for (WorklistOrder candidate : mOrderProvider.getOrders()) {
            // The && chain stops at the first failing test, so the local-state lookup and the lock
            // check run only for candidates the simple finder already accepts.
            if (mSimplePrefetchableFinder.shouldPrefetch(candidate, orderPredicate) && isDictatable(candidate)
                    && !WorklistOrderUtils.isLockedByOther(candidate, mUsername)) {
                return Optional.of(candidate);
            }
        }
        return Optional.absent();
    }

    /**
     * Looks up the candidate's local state by its WorkflowItemId and treats it as dictatable only
     * if LocalStateTrackerUtilities.isUnstarted accepts that state.
     */
    private boolean isDictatable(WorklistOrder candidate) {
        // Fully qualified because the imported WorklistOrderUtils is a different class from
        // com.syrobex.rwl.util.
        WorkflowItemId orderId =
                com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(candidate);
        return LocalStateTrackerUtilities.isUnstarted(mLocalOrderStateTracker.getLocalState(orderId));
    }

    @Override
    public String getName() {
        return mName;
    }

}
