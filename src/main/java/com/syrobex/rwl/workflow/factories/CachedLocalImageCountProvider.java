/*
 * Caches local image counts per accession number and serves them to callers on the event dispatch
 * thread. refresh and refreshIncremental only hand requests to a LocalImageCountQueryExecutor
 * built around the wrapped provider. Results come back through the listener created in the
 * constructor. That listener replaces the cache on a full response or updates existing entries on
 * an incremental one, then notifies registered ImageCountListeners with an event naming the
 * fulfilled request ids. getImageCount reads only the cache, so it returns -1 until a response
 * covering that order has arrived.
 */
package com.syrobex.rwl.workflow.factories;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.ImageCountListener;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.workflow.factories.LocalImageCountQueryExecutor.LocalImageCountQueryListener;
import com.syrobex.rwl.workflow.factories.LocalImageCountQueryExecutor.QueryResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CachedLocalImageCountProvider implements LocalImageCountProvider {

    /**
     * Maps accession number to image count; it is written only by query responses and read by
     * getImageCount.
     */
    private final Map<String, Integer> mImageCountMap = new HashMap<>();
    private final LocalImageCountQueryExecutor mImageCountQueryExecutor;
    private final List<ImageCountListener> mImageCountListeners = new ArrayList<>();

    public CachedLocalImageCountProvider(LocalImageCountProvider imageCountProvider) {
        // The executor gets the callback built here, so each executed query flows back into the
        // cache and then to the listeners.
        mImageCountQueryExecutor = LocalImageCountQueryExecutor.create(imageCountProvider, createQueryImageCountListener());
    }

    /**
     * Refreshes the local image counts from the 'localImageCountProvider'. Does not necessarily
     * block until the local image counts are retrieved and updated locally.
     */
    public void refresh(ImmutableSet<WorklistOrder> currentWorklistOrders) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mImageCountQueryExecutor.requestFullQuery(currentWorklistOrders);
    }

    /**
     * Refreshes the local image count for a particular accession number from the 'localImageCountProvider'. Does not
     * necessarily block until the local image counts are retrieved and updated locally.
     */
    public void refreshIncremental(String requestId, WorklistOrder worklistOrder) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mImageCountQueryExecutor.requestIncrementalQuery(requestId, worklistOrder);
    }

    private LocalImageCountQueryListener createQueryImageCountListener() {
        return new LocalImageCountQueryListener() {
            @Override public void queryExecuted(QueryResponse queryReponse) {
                EventQueueUtilities.ensureEventDispatcherThread();

                // Incremental responses only touch entries already cached, while full responses
                // discard every entry not present in the new map.
                if (queryReponse.isIncremental()) {
                    updateCachedImageCounts(queryReponse.getImageCountMap());
                } else {
                    replaceCachedImageCounts(queryReponse.getImageCountMap());
                }
                // Listeners are fired after the cache has changed, so they can read the new counts
                // through getImageCount.
                fireListeners(createUpdateEvent(queryReponse));
            }
        };
    }

    /**
     * Adds no new keys: with a cache of {A=3} and an incremental map of {A=5, B=2}, the cache
     * becomes {A=5}, and B stays unknown until a full refresh includes it.
     */
    final void updateCachedImageCounts(ImmutableMap<String, Integer> imageCountMap) {
        for (Entry<String, Integer> imageCountEntry : imageCountMap.entrySet()) {
            String accessionNumber = imageCountEntry.getKey();
            if (mImageCountMap.containsKey(accessionNumber)) {
                mImageCountMap.put(accessionNumber, imageCountEntry.getValue());
            }
        }
    }

    final void replaceCachedImageCounts(ImmutableMap<String, Integer> imageCountMap) {
        mImageCountMap.clear();
        mImageCountMap.putAll(imageCountMap);
    }

    static LocalImageCountUpdateEvent createUpdateEvent(QueryResponse queryResponse) {
        return new LocalImageCountUpdateEvent(queryResponse.isIncremental(), queryResponse.getRequestIds());
    }

    final void fireListeners(LocalImageCountUpdateEvent updateEvent) {
        // Iterating a snapshot lets a listener register further listeners during notification
        // without disturbing the loop; those new listeners are first called on the next event.
        ImmutableList<ImageCountListener> listeners = ImmutableList.copyOf(mImageCountListeners);
        for (ImageCountListener listener : listeners) {
            listener.imageCountRefreshed(updateEvent);
        }
    }

    @Override
    public Integer getImageCount(WorklistOrder worklistOrder) {
        EventQueueUtilities.ensureEventDispatcherThread();

        return getImageCountFromMap(mImageCountMap, worklistOrder);
    }

    @Override
    public Map<WorklistOrder, Integer> getImageCounts(Set<WorklistOrder> worklistOrders) {
        throw new UnsupportedOperationException();
    }

    private static Integer getImageCountFromMap(Map<String, Integer> imageCountMap, WorklistOrder worklistOrder) {
        Integer imageCount = imageCountMap.get(worklistOrder.getAccessionNumber());
        // -1 marks an accession number with no cached count.
        if (imageCount == null) {
            imageCount = -1;
        }
        return imageCount;
    }

    public void addImageCountListener(ImageCountListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mImageCountListeners.add(listener);
    }

    /**
     * Tells listeners whether the update was full or incremental and which request ids it answers.
     */
    public static class LocalImageCountUpdateEvent {
        private final boolean mIncremental;
        private final ImmutableSet<String> mRequestIds;

        public LocalImageCountUpdateEvent(boolean incremental, ImmutableSet<String> requestIds) {
            mIncremental = incremental;
            mRequestIds = Preconditions.checkNotNull(requestIds);
        }

        public boolean isIncremental() {
            return mIncremental;
        }

        /**
         * A caller that passed a request id to refreshIncremental can use this to recognise the
         * response to its own request.
         */
        public boolean isFulfillingRequest(String requestId) {
            return mRequestIds.contains(requestId);
        }

        @Override public String toString() {
            return String.format("Incremental=[%b] requestIds=%s", mIncremental , mRequestIds.toString());
        }
    }
}
