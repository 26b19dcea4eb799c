/*
 * Holds, for each OrderId, the image availability status of each of its studies, keyed by study
 * description. It merges those statuses into one order-level status by a fixed priority.
 * setImageAvailability records a status and also remembers orders that were ever OFFLINE,
 * RETRIEVING or ERROR. It then notifies weakly held listeners, but only when the stored status
 * actually changed. mLock guards only the listener set. The status maps are touched without
 * locking, and setImageAvailability and retrieveImageAvailability call ensureEventDispatcherThread
 * first.
 */
package com.syrobex.worklist.integration;

import static com.syrobex.worklist.integration.ImageAvailabilityStatus.ERROR;
import static com.syrobex.worklist.integration.ImageAvailabilityStatus.OFFLINE;
import static com.syrobex.worklist.integration.ImageAvailabilityStatus.ONLINE;
import static com.syrobex.worklist.integration.ImageAvailabilityStatus.RETRIEVING;
import static com.syrobex.worklist.integration.ImageAvailabilityStatus.UNKNOWN;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultImageAvailabilityStatusManager implements ImageAvailabilityStatusManager
{
    private final Set<WeakReference<ImageAvailabilityStatusListener>> mWeakListeners = new LinkedHashSet<WeakReference<ImageAvailabilityStatusListener>>();
    /**
     * Order id to (study description to status). A per-order map is created on the first status
     * set for that order.
     */
    final Map<OrderId, Map<String, ImageAvailabilityStatus>> mImageAvailabilityMap = Maps.newHashMap();
    /**
     * Membership is sticky: later ONLINE statuses do not remove an order; only
     * resetOnceOfflineOrders clears it.
     */
    final Set<OrderId> mOnceOfflineOrders = Sets.newHashSet();
    /**
     * Unwraps a weak reference to its listener, or null once the listener has been collected.
     */
    private final static Function<WeakReference<ImageAvailabilityStatusListener>, ImageAvailabilityStatusListener> EXTRACT_LISTENER = new Function<WeakReference<ImageAvailabilityStatusListener>, ImageAvailabilityStatusListener>()
                                                                                                                                      {
                                                                                                                                          @Override
                                                                                                                                          public ImageAvailabilityStatusListener apply(final WeakReference<ImageAvailabilityStatusListener> weakListener)
                                                                                                                                          {
                                                                                                                                              return weakListener.get();
                                                                                                                                          }
                                                                                                                                      };
    private final Object mLock = new Object();

    /**
     * An order with no recorded study statuses answers UNKNOWN.
     */
    @Override
    public ImageAvailabilityStatus retrieveImageAvailability(final OrderId orderId)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        final Map<String, ImageAvailabilityStatus> imageAvailabilityStatuses = mImageAvailabilityMap.get(orderId);
        if (null == imageAvailabilityStatuses) {
            return UNKNOWN;
        }

        return determineImageAvailabilityStatus(imageAvailabilityStatuses.values());
    }

    /**
     * Priority runs ERROR, then UNKNOWN, RETRIEVING, OFFLINE and ONLINE; the first one present
     * wins. Example: {ONLINE, OFFLINE, RETRIEVING} gives RETRIEVING, {ONLINE, ERROR} gives ERROR,
     * and an empty collection falls through to UNKNOWN.
     */
    @VisibleForTesting
    ImageAvailabilityStatus determineImageAvailabilityStatus(final Collection<ImageAvailabilityStatus> imageAvailabilityStatuses)
    {
        if (imageAvailabilityStatuses.contains(ERROR)) {
            return ERROR;
        }

        if (imageAvailabilityStatuses.contains(UNKNOWN)) {
            return UNKNOWN;
        }

        if (imageAvailabilityStatuses.contains(RETRIEVING)) {
            return RETRIEVING;
        }

        if (imageAvailabilityStatuses.contains(OFFLINE)) {
            return OFFLINE;
        }

        if (imageAvailabilityStatuses.contains(ONLINE)) {
            return ONLINE;
        }

        return UNKNOWN;
    }

    @Override
    public void setImageAvailability(final OrderId orderId, final String studyDescription, final ImageAvailabilityStatus imageAvailabilityStatus)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        // The once-offline set is updated even when the status is unchanged and no event fires.
        updateOnceOfflineOrders(orderId, imageAvailabilityStatus);
        updateImageAvailabilityMap(orderId, studyDescription, imageAvailabilityStatus);
    }

    private void updateImageAvailabilityMap(final OrderId orderId, final String studyDescription,
                                            final ImageAvailabilityStatus imageAvailabilityStatus)
    {
        final Map<String, ImageAvailabilityStatus> availabilityStatusesByStudy = getAvailabilityStatusesByStudy(orderId);
        // Setting the same status again returns here, so listeners hear only real changes.
        if (availabilityStatusesByStudy.get(studyDescription) == imageAvailabilityStatus) {
            return;
        }
        availabilityStatusesByStudy.put(studyDescription, imageAvailabilityStatus);
        // Needed for a new order, because getAvailabilityStatusesByStudy returns an unregistered
        // fresh map. For an existing order it re-puts the same map.
        mImageAvailabilityMap.put(orderId, availabilityStatusesByStudy);
        fireImageAvailabilityStatusUpdated();
    }

    /**
     * Returns the live stored map when one exists; otherwise a new empty map that the caller must
     * register.
     */
    private Map<String, ImageAvailabilityStatus> getAvailabilityStatusesByStudy(OrderId orderId)
    {
        Map<String, ImageAvailabilityStatus> availabilityStatusesByStudy = mImageAvailabilityMap.get(orderId);
        if (null == availabilityStatusesByStudy) {
            availabilityStatusesByStudy = Maps.newHashMap();
        }
        return availabilityStatusesByStudy;
    }

    private void updateOnceOfflineOrders(final OrderId orderId, final ImageAvailabilityStatus imageAvailabilityStatus)
    {
        if ((OFFLINE == imageAvailabilityStatus) || (RETRIEVING == imageAvailabilityStatus) || (ERROR == imageAvailabilityStatus)) {
            mOnceOfflineOrders.add(orderId);
        }
    }

    /**
     * Under mLock it prunes cleared references, then collects the listeners into a snapshot list.
     * The callbacks run outside the lock through invokeNowOrLater over that snapshot. Listeners
     * get no arguments, so they must query retrieveImageAvailability for the new state.
     */
    private void fireImageAvailabilityStatusUpdated()
    {
        List<ImageAvailabilityStatusListener> list;
        synchronized (mLock) {
            for (final Iterator<WeakReference<ImageAvailabilityStatusListener>> it = mWeakListeners.iterator(); it.hasNext();) {
                final ImageAvailabilityStatusListener l = it.next().get();
                if (l == null) {
                    it.remove(); // remove null references that were encountered along the way
                }
            }
            list = CollectionUtilities.collectIgnoreNull(mWeakListeners, EXTRACT_LISTENER);
        }
        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            @Override
            public void run()
            {
                for (final ImageAvailabilityStatusListener listener : list) {
                    listener.imageAvailabilityStatusUpdated();
                }
            }
        });
    }

    @Override
    public boolean wasOrderOnceOffline(OrderId orderId)
    {
        return mOnceOfflineOrders.contains(orderId);
    }

    /**
     * Each call adds a new weak entry, so registering the same listener twice doubles its
     * notifications.
     */
    @Override
    public void addImageAvailabilityStatusListener(final ImageAvailabilityStatusListener listener)
    {
        synchronized (mLock) {
            mWeakListeners.add(new WeakReference<ImageAvailabilityStatusListener>(listener));
        }
    }

    /**
     * Matches by identity, removing every entry for the listener and any cleared references along
     * the way.
     */
    @Override
    public void removeImageAvailabilityStatusListener(final ImageAvailabilityStatusListener listener)
    {
        synchronized (mLock) {
            for (final Iterator<WeakReference<ImageAvailabilityStatusListener>> it = mWeakListeners.iterator(); it.hasNext();) {
                final ImageAvailabilityStatusListener l = it.next().get();
                if (l == null) {
                    it.remove(); // remove null references that were encountered along the way
                } else if (listener == l) {
                    it.remove(); // remove this specific listener
                }
            }
        }
    }

    @Override
    public void resetOnceOfflineOrders()
    {
        mOnceOfflineOrders.clear();
    }
}
