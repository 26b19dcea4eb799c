/*
 * Splits requests between two LoadQueues that share the manager's comparator: one capped at
 * defaultThreadCount workers and one capped at Integer.MAX_VALUE. getQueues returns both as an
 * unmodifiable list, bounded queue first.
 */
package Viewer.Load;

import com.syrobex.viewer.dicomsearch.SeriesSearchTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadQueueRouter {

    private final LoadQueue      boundedQueue;
    private final LoadQueue      unboundedQueue;
    private final List<LoadQueue> queues;
    final DatasetLoaderManager    owner;

    public LoadQueueRouter(DatasetLoaderManager owner) {
        this.owner = owner;
        boundedQueue = new LoadQueue(owner.seriesComparator, DatasetLoaderManager.defaultThreadCount());
        unboundedQueue = new LoadQueue(owner.seriesComparator, Integer.MAX_VALUE);
        List<LoadQueue> list = new ArrayList<LoadQueue>(2);
        list.add(boundedQueue);
        list.add(unboundedQueue);
        queues = Collections.unmodifiableList(list);
    }

    /**
     * Returns the unbounded queue only when SeriesSearchTarget is assignable to sourceType, that
     * is when sourceType is SeriesSearchTarget or one of its supertypes; every other class gets
     * the bounded queue.
     */
    public LoadQueue queueFor(Class sourceType) {
        if (sourceType.isAssignableFrom(SeriesSearchTarget.class)) {
            return unboundedQueue;
        } else {
            return boundedQueue;
        }
    }

    public List<LoadQueue> getQueues() {
        return this.queues;
    }
}
