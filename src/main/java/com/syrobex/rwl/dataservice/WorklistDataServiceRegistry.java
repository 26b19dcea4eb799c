/*
 * Keeps a process-wide map from each registered WorklistOrder to its WorklistDataService, and
 * tells listeners when orders are registered. register stores the orders, then schedules a
 * notification on the Swing event thread. lookup and its helpers read the map and fail for an
 * order that was never registered. The map holds its keys weakly and matches them by identity, and
 * listeners are held through weak references, so the registry keeps neither orders nor listeners
 * alive.
 */
package com.syrobex.rwl.dataservice;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.map.AbstractReferenceMap;
import org.apache.commons.collections.map.ReferenceIdentityMap;

public class WorklistDataServiceRegistry {
    /**
     * Keys are weak and compared with ==, values are hard, and the final true purges a value once
     * its key is collected. synchronizedMap makes concurrent puts and gets run one at a time.
     */
    private final Map<WorklistOrder, WorklistDataService> mServicesByOrder
        = Collections.synchronizedMap(new ReferenceIdentityMap(AbstractReferenceMap.WEAK, AbstractReferenceMap.HARD, true));
    /**
     * Not synchronized. addListener and removeListener enforce the event dispatch thread, and
     * notifications reach this set through invokeLater.
     */
    final Set<WeakReference<WorklistOrderListener>> mWeakListeners = new HashSet<>();

    private static final WorklistDataServiceRegistry mInstance = new WorklistDataServiceRegistry();

    public static void register(WorklistDataService dataService, Iterable<WorklistOrder> orders) {
        mInstance.putAll(dataService, orders);
        mInstance.fireWorklistOrdersUpdated(orders);
    }

    public static WorklistDataService lookup(WorklistOrder order) {
        Objects.requireNonNull(order);
        WorklistDataService dataService = mInstance.getDataService(order);
        // A different but equal order object is not found, because the map compares keys by
        // identity; such a lookup ends in an IllegalStateException.
        Preconditions.checkState(dataService != null, order + " was not registered");
        return dataService;
    }

    public static WorklistDataServiceUser lookupUser(WorklistOrder order) {
        return lookup(order).getUser();
    }

    public static SiteConfiguration lookupSiteConfiguration(WorklistOrder order) {
        return lookup(order).getSiteConfiguration();
    }

    public static void addListener(WorklistOrderListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mInstance.mWeakListeners.add(new WeakReference<>(listener));
    }

    public static void removeListener(WorklistOrderListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Iterator<WeakReference<WorklistOrderListener>> it = mInstance.mWeakListeners.iterator();
        // Removes every entry for this listener, because adding the same listener twice yields two
        // distinct WeakReferences. Cleared references are dropped along the way.
        while (it.hasNext()) {
            WorklistOrderListener nextListener = it.next().get();
            if (nextListener == null) {
                it.remove();
                continue;
            }
            if (listener == nextListener) {
                it.remove();
            }
        }
    }

    public static void clear() {
        mInstance.mWeakListeners.clear();
        mInstance.mServicesByOrder.clear();
    }


    private void fireWorklistOrdersUpdated(final Iterable<WorklistOrder> worklistOrders) {
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                // Iterates over a copy, so removing dead references, or a listener adding or
                // removing itself, cannot disturb the loop.
                Iterator<WeakReference<WorklistOrderListener>> it = new ArrayList<>(mWeakListeners).iterator();
                while (it.hasNext()) {
                    WeakReference<WorklistOrderListener> ref = it.next();
                    WorklistOrderListener listener = ref.get();
                    if (listener == null) {
                        mWeakListeners.remove(ref);
                        continue;
                    }
                    listener.worklistOrdersUpdated(worklistOrders);
                }
            }
        });
    }

    private void putAll(WorklistDataService dataService, Iterable<WorklistOrder> orders) {
        for (WorklistOrder nextOrder : orders) {
            mServicesByOrder.put(nextOrder, dataService);
        }
    }

    private WorklistDataService getDataService(WorklistOrder order) {
        return mServicesByOrder.get(order);
    }

}
