/*
 * Keeps one relevant-prior manager per order ID, creating it on first request with that order's
 * patient ID as the current patient. Both public methods start with
 * EventQueueUtilities.ensureEventDispatcherThread, the only guard on the unsynchronized HashMap.
 */
package com.syrobex.worklist.integration;

import GuiUtilities.Event.EventQueueUtilities;

import java.util.HashMap;
import java.util.Map;

public class DefaultRelevantPriorManagerProvider implements RelevantPriorManagerProvider {

    private final Map<OrderId, RelevantPriorManager> mRelevantPriorManagers =
        new HashMap<OrderId, RelevantPriorManager>();

    @Override
    public RelevantPriorManager getRelevantPriorManager(OrderId orderId) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (!mRelevantPriorManagers.containsKey(orderId)) {
            createAndAddRelevantPriorManager(orderId);
        }

        return mRelevantPriorManagers.get(orderId);
    }

    @Override
    public void removeRelevantPriorManager(OrderId orderId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mRelevantPriorManagers.remove(orderId);
    }

    private void createAndAddRelevantPriorManager(OrderId orderId) {
        DefaultRelevantPriorManager relevantPriorManager =
            new DefaultRelevantPriorManager(orderId.getPatientId());
        mRelevantPriorManagers.put(orderId, relevantPriorManager);
    }
}
