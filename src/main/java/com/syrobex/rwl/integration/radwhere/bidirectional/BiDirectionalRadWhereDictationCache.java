/*
 * Acts as the linked-orders cache for third-party dictations by delegating to an in-memory cache
 * keyed by the order IDs that BiDirectionalRadWhereUtilities extracts. Alongside it, it keeps
 * per-workflow-item addendum Actions so their enabled state can be switched together, and it keeps
 * the most recently opened dictation. That dictation starts as NULL_DICTATION instead of null, so
 * callers of getLastOpenedDictation never see null unless null is set.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.rwl.integration.ThirdPartyDictation;
import com.syrobex.rwl.orderlinking.InMemoryLinkedOrdersCache;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.worklist.integration.OrderId;

import java.util.Map;

import javax.swing.Action;

/**
 * Provides caching and lookup services specific to order linking for BiDirectional RadWhere.
 */
public class BiDirectionalRadWhereDictationCache implements LinkedOrdersCache<ThirdPartyDictation> {

    private final LinkedOrdersCache<ThirdPartyDictation> mRadWhereDictationsCache;
    private final AddendumButtonActions mAddendumActionCache;
    private ThirdPartyDictation mLastOpenedDictation = ThirdPartyDictation.NULL_DICTATION;

    public BiDirectionalRadWhereDictationCache() {
        mRadWhereDictationsCache = new InMemoryLinkedOrdersCache<ThirdPartyDictation>(
                BiDirectionalRadWhereUtilities.createOrderIdsExtractor());
        mAddendumActionCache = new AddendumButtonActions();
    }

    /**
     * Lookup, add, remove and size go straight to the in-memory cache, so their behaviour on
     * unknown or duplicate dictations is that cache's.
     */
    @Override
    public LinkedOrders<OrderId> getLinkedOrder(OrderId orderId) {
        return mRadWhereDictationsCache.getLinkedOrder(orderId);
    }

    @Override
    public void add(ThirdPartyDictation dictation) {
        mRadWhereDictationsCache.add(dictation);
    }

    @Override
    public void remove(ThirdPartyDictation dictation) {
        mRadWhereDictationsCache.remove(dictation);
    }

    /**
     * Applies to every action registered at the time of the call; an action added afterwards keeps
     * whatever enabled state it already had.
     */
    void setAddendumButtonEnabled(boolean selected) {
        mAddendumActionCache.setAddendumButtonEnabled(selected);
    }

    void addAddendumAction(Action copyReportAction, UniversalWorkflowItemId workflowItemId) {
        mAddendumActionCache.addAction(copyReportAction, workflowItemId);
    }

    void removeAddendumAction(UniversalWorkflowItemId workflowItemId) {
        mAddendumActionCache.removeActionFor(workflowItemId);
    }

    ThirdPartyDictation getLastOpenedDictation() {
        return mLastOpenedDictation;
    }

    void setLastOpenedDictation(ThirdPartyDictation lastOpenedDictation) {
        mLastOpenedDictation = lastOpenedDictation;
    }

    @Override
    public int size() {
        return mRadWhereDictationsCache.size();
    }

    /**
     * Actions are held in a LinkedHashMap keyed by workflow item, so enabling iterates in
     * insertion order. Adding a second action for the same item replaces the first.
     */
    static class AddendumButtonActions {

        private final Map<UniversalWorkflowItemId, Action> mAddendumActions = Maps.newLinkedHashMap();

        final void setAddendumButtonEnabled(boolean isEnabled) {
            for (Action action : mAddendumActions.values()) {
                action.setEnabled(isEnabled);
            }
        }

        final void addAction(Action action, UniversalWorkflowItemId workflowItemId) {
            // Null actions or IDs fail here with NullPointerException, so the map never holds
            // nulls that the enable loop would trip over.
            Preconditions.checkNotNull(action);
            Preconditions.checkNotNull(workflowItemId);
            mAddendumActions.put(workflowItemId, action);
        }

        final void removeActionFor(UniversalWorkflowItemId workflowItemId) {
            // Removing an ID that was never added is a no-op.
            mAddendumActions.remove(workflowItemId);
        }
    }

}
