/*
 * Counts prefetchingComplete calls and forwards a single call to the delegate once the count
 * reaches expectedCount. The constructor rejects a count below 1, and a call beyond the expected
 * number fails.
 */
package MelvaVo;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.worklist.integration.OrderPrefetchListener;

/**
 * An {@link OrderPrefetchListener} which notifies its delegate once a given number of prefetches have completed.
 */
@VisibleForTesting
class PrefetchCompletionCounter implements OrderPrefetchListener {

    private final OrderPrefetchListener delegate;

    private final int expectedCount;

    private int completedCount = 0;

    PrefetchCompletionCounter(OrderPrefetchListener delegate, int expectedCount) {
        Preconditions.checkArgument(expectedCount > 0);
        this.delegate = delegate;
        this.expectedCount = expectedCount;
    }

    @Override
    public void prefetchingComplete() {
        // With expectedCount 2, the first call makes 1 and stays silent, the second makes 2 and
        // notifies the delegate, and a third throws IllegalStateException.
        Preconditions.checkState(completedCount < expectedCount);
        completedCount++;

        if (completedCount == expectedCount) {
            delegate.prefetchingComplete();
        }
    }
}
