/*
 * Links opened orders by forwarding every OrderLinker call to a DefaultOrderLinker built once in
 * the constructor. The nested data strategy gives that linker its inputs: the opened universal
 * item ids from an OpenedDictationsProvider, existing links looked up per opened id from a
 * LinkedOrdersProvider, and predefined links queried from the worklist data service's order
 * linking service. The site configuration sets whether predefined linking is on and which filter
 * policy applies.
 */
package com.syrobex.rwl.integration;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.AbstractOrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.DefaultOrderLinker;
import com.syrobex.rwl.orderlinking.LinkedOrdersCache;
import com.syrobex.rwl.orderlinking.LinkedOrdersProvider;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinkingDataStrategy;
import com.syrobex.rwl.orderlinking.OrderLinkingUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.util.List;

/**
 * Links orders opened for third party dictation, taking predefined and existing links
 * into account. Delegates all work to a DefaultOrderLinker.
 */
public class ThirdPartyDictationOrderLinker implements OrderLinker {

    /**
     * The only state of the outer class. It is set once in the constructor, and each override
     * below passes its argument and result through unchanged.
     */
    private final OrderLinker mDefaultOrderLinker;

    /**
     * Falls back to a ThirdPartyDictationOrderLinkingDataStrategy when no data strategy is given.
     */
    public ThirdPartyDictationOrderLinker(OpenedDictationsProvider openedDictationsProvider, WorklistDataService worklistDataService, LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface audioGuiPreferencesRoot, Component parentComponent, LinkedOrdersCache<ThirdPartyDictation> linkedOrdersCache, OrderLinkingDataStrategy orderLinkerDataStrategy, DateTimeFormatter dateTimeFormatter) {
        // Reassigns the parameter so the code below uses one strategy however it was supplied. In
        // the fallback, the LinkedOrdersCache argument becomes the strategy's
        // LinkedOrdersProvider.
        orderLinkerDataStrategy = orderLinkerDataStrategy == null
            ? new ThirdPartyDictationOrderLinkingDataStrategy(worklistDataService, localOrderStateTracker, audioGuiPreferencesRoot, parentComponent, openedDictationsProvider, linkedOrdersCache, dateTimeFormatter)
            : orderLinkerDataStrategy;

        // The predefined-linking setting and the filter policy are fetched from the site
        // configuration here, at construction time, not on each link call.
        mDefaultOrderLinker = new DefaultOrderLinker(
            orderLinkerDataStrategy,
            worklistDataService.getSiteConfiguration().getPredefinedLinkingEnabled(),
            worklistDataService.getSiteConfiguration().getOrderLinkingFilterPolicy());
    }

    @Override
    public LinkedOrders<OrderId> link(OrderId orderId) {
        return mDefaultOrderLinker.link(orderId);
    }

    @Override
    public Optional<LinkedOrders<OrderId>> getExistingLinkedOrders(OrderId orderId) {
        return mDefaultOrderLinker.getExistingLinkedOrders(orderId);
    }

    @Override
    public boolean isIdentityLinker() {
        return mDefaultOrderLinker.isIdentityLinker();
    }

    /**
     * Provides linked orders information from orders that are open for third party dictation.
     */
    public static class ThirdPartyDictationOrderLinkingDataStrategy extends AbstractOrderLinkingDataStrategy {

        private final OpenedDictationsProvider mOpenedDictationsProvider;
        /**
         * Package-private rather than private, unlike the provider field above. Existing links are
         * read through it one opened id at a time.
         */
        final LinkedOrdersProvider mLinkedOrdersCache;

        public ThirdPartyDictationOrderLinkingDataStrategy(WorklistDataService worklistDataService,
                                                    LocalOrderStateTracker localOrderStateTracker,
                                                    PreferenceNodeInterface audioGuiPreferencesRoot,
                                                    Component parentComponent,
                                                    OpenedDictationsProvider openedDictationsProvider,
                                                    LinkedOrdersProvider linkedOrdersCache,
                                                    DateTimeFormatter dateTimeFormatter) {
            super(worklistDataService, localOrderStateTracker, audioGuiPreferencesRoot, parentComponent, dateTimeFormatter);

            mOpenedDictationsProvider = openedDictationsProvider;
            mLinkedOrdersCache = linkedOrdersCache;
        }

        @Override
        public ImmutableSet<UniversalWorkflowItemId> getOpenedUniversalItemIds() {
            // Whatever this provider reports is the set of items the default linker treats as
            // opened.
            return mOpenedDictationsProvider.getOpenedUniversalItemIds();
        }

        @Override
        public ImmutableList<LinkedOrders<OrderId>> getExistingLinkingInformation(List<OrderId> openedItemIds) {
            // Builds the list by applying the anonymous Guava Function to each opened id through
            // OrderLinkingUtilities.extractListFromSource. The function reads mLinkedOrdersCache
            // when it is applied, not when it is created.
            return OrderLinkingUtilities.extractListFromSource(openedItemIds, new Function<OrderId, LinkedOrders<OrderId>>() {
                @Override
                public LinkedOrders<OrderId> apply(OrderId openedItemId) {
                    return mLinkedOrdersCache.getLinkedOrder(openedItemId);
                }
            });
        }

        @Override
        public ImmutableList<LinkedOrders<OrderId>> getPredefinedLinkingInformation(List<OrderId> openedItemIds) {

            // Predefined links come from the order linking service of the base class's worklist
            // data service, not from the local cache, so this method queries the service on each
            // call.
            return OrderLinkingUtilities.queryPredefinedLinking(getWorklistDataService().getOrderLinkingService(), openedItemIds);
        }
    }
}
