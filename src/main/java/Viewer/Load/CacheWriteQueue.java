package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two bounded queues of write tasks. takeNext prefers the normal queue, so priority items run only
 * once the normal queue is empty or after flushPriorityQueue has moved them over.
 */
class CacheWriteQueue {

    private static final int PRIORITY_QUEUE_CAPACITY = 4;

    /*
     * Two separate bounded queues: a small priority queue and a larger normal queue.
     * Putting into a full queue blocks until space is available.
     */
    private final BlockingQueue<Runnable> priorityQueue = new ArrayBlockingQueue<Runnable>(PRIORITY_QUEUE_CAPACITY);
    private final BlockingQueue<Runnable> normalQueue =   new ArrayBlockingQueue<Runnable>(1000);

    /**
     * Enqueue a normal priority cache work item.  Blocks while the normal queue is full.
     *
     * @param runnable  The next piece of work to add to the cache
     */
    void enqueue(Runnable runnable) {
        try {
            normalQueue.put(runnable);
        } catch (InterruptedException e) {
            DebugManager.getDefault().printWarning("Exception on adding cache write request:" + e.getMessage());
        }        
    }

    /**
     * Flush as many "priority" updates as fit into the normal queue.
     */
    void flushPriorityQueue() {
        priorityQueue.drainTo(normalQueue, normalQueue.remainingCapacity());
    }

    /**
     * Enqueue a high priority cache work item.  If both queues are empty, it is placed
     * on the normal queue; otherwise it is placed on the bounded priority queue.
     *
     * @param runnable  The next piece of work to add to the cache
     */
    void enqueueIfIdle(Runnable runnable) {
        try {
            // When both queues are empty, the item goes straight to the normal queue, where a
            // waiting takeNext poll picks it up. Otherwise it waits in the priority queue, and put
            // blocks once 4 items are already there.
            if ( normalQueue.isEmpty() && priorityQueue.isEmpty() ) {
                normalQueue.put(runnable);
            } else {
                priorityQueue.put(runnable);
            }
        } catch (InterruptedException e) {
            DebugManager.getDefault().printWarning("Exception on adding cache write request:" + e.getMessage());
        }
    }

    /**
     * Query the number of pending items.  Doesn't block and therefore has only an approximate value.
     *
     * @return  The approximate number of pending writes
     */
    int pendingCount() {
        return normalQueue.size() + priorityQueue.size();
    }

    /**
     * Take the next piece of work.  Takes from the priority queue when only it has items,
     * otherwise polls the normal queue with the given timeout.
     *
     * @return  The next piece of work to add to the cache, or null on timeout
     */
    Runnable takeNext(long timeout, TimeUnit unit) throws InterruptedException {
        if (normalQueue.isEmpty() && !priorityQueue.isEmpty())
            return priorityQueue.take();
        else
            return normalQueue.poll(timeout, unit);
    }
}
