/*
 * Holds work items in insertion order under the queue's own lock. Producers append an item and
 * wake every waiter. Consumers block until an item exists, then remove the one the strategy picks.
 */
package DataStructures;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of work items shared between threads. By default the oldest item is handed out first; a
 * {@link WorkQueueSelectStrategy} can choose another.
 */
public class WorkQueue {
    /**
     * Index 0 is the oldest item, because addWork appends at the end.
     */
    private static final WorkQueueSelectStrategy OLDEST_FIRST = new WorkQueueSelectStrategy() {
        @Override
        public int getWorkIndex(List work) {
            return 0;
        }
    };

    private final List<Object> mWork = new ArrayList<Object>();
    private final WorkQueueSelectStrategy mStrategy;

    public WorkQueue() {
        this(OLDEST_FIRST);
    }

    public WorkQueue(WorkQueueSelectStrategy strategy) {
        mStrategy = strategy;
    }

    public synchronized void addWork(Object work) {
        mWork.add(work);
        // Wakes every waiting getWork; those that then find the queue empty again go back to
        // waiting.
        notifyAll();
    }

    /**
     * Takes the next item, waiting until there is one. An interrupt does not end the wait; the
     * thread's interrupt flag is set again once an item is taken.
     */
    public synchronized Object getWork() {
        boolean interrupted = false;
        // A loop, not an if: after waking, the queue may already be empty again because another
        // consumer took the item.
        while (mWork.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // The strategy sees a list that is not empty, and it must return an index inside it.
        return mWork.remove(mStrategy.getWorkIndex(mWork));
    }

    public synchronized boolean isEmpty() {
        return mWork.isEmpty();
    }

    public synchronized int size() {
        return mWork.size();
    }
}
