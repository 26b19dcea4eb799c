/*
 * Combines several OrderFinders and asks them in turn for an order to prefetch. It returns the
 * first order found, paired with the image-count updater that was registered with that finder. The
 * finder list, the updater map keyed by finder name and the round-robin index are shared,
 * unsynchronized state. Every public entry point checks that it is on the event dispatch thread.
 */
package com.syrobex.rwl.worklistprefetching;

import DataStructures.Pair;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;

import java.util.List;
import java.util.Map;

class CompositeOrderFinder implements OrderFinder.Aggregator {

    private final OrderLocalImageCountUpdaterFactory mUpdaterFactory;
    private final List<OrderFinder> mFinders = Lists.newArrayList();
    /**
     * Keyed by finder name rather than by finder instance, so each finder name must be unique; add
     * enforces this.
     */
    private final Map<String, OrderLocalImageCountUpdater> mUpdatersByFinder = Maps.newHashMap();
    /**
     * Index of the finder to ask first on the next call. It is reduced modulo the finder count at
     * the end of each findOrder, so it stays below the size.
     */
    private int mCurrentIndex = 0;

    public CompositeOrderFinder() {
        this(OrderLocalImageCountUpdaterFactory.DEFAULT);
    }

    CompositeOrderFinder(OrderLocalImageCountUpdaterFactory updaterFactory) {
        mUpdaterFactory = updaterFactory;
    }

    @Override
    public Optional<Pair<WorklistOrder, OrderLocalImageCountUpdater>> findOrder(Predicate<WorklistOrder> acceptable) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Returning early here also keeps the modulo step below from dividing by zero when no
        // finders are registered.
        if (mFinders.isEmpty()) {
            return Optional.absent();
        }

        Optional<Pair<WorklistOrder, OrderLocalImageCountUpdater>> result = Optional.absent();

        // Round-robin over the finders, resuming after the one asked last time.
        for (int i = 0; i < mFinders.size(); ++i) {
            OrderFinder finder = mFinders.get(mCurrentIndex % mFinders.size());
            DebugUtilities.printTrace("(WorklistPrefetching) Asking OrderFinder [" + finder.getName()
                    + "] for a prefetchable case.");

            Optional<WorklistOrder> resultFromFinder = finder.findOrder(acceptable);

            if (resultFromFinder.isPresent()) {
                DebugUtilities.printTrace("(WorklistPrefetching) OrderFinder [" + finder.getName()
                        + "] found order to prefetch [" + resultFromFinder.get().getAccessionNumber() + "]");
                mCurrentIndex = mCurrentIndex + 1;
                result = Optional.<Pair<WorklistOrder, OrderLocalImageCountUpdater>> of(new Pair<WorklistOrder, OrderLocalImageCountUpdater>(
                        resultFromFinder.get(), getUpdaterForFinder(finder)));
                break;
            }

            mCurrentIndex = mCurrentIndex + 1;
        }

        if (!result.isPresent()) {
            DebugUtilities.printTrace("(WorklistPrefetching) All order finders visited and nothing to prefetch found. Will wait for a refresh before checking again.");
        }

        mCurrentIndex %= mFinders.size();

        return result;
    }

    @Override
    public void add(OrderFinder finder, CachedLocalImageCountProvider provider) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // A second finder with a name already in use fails with IllegalStateException before
        // anything is stored, so the map and list stay consistent.
        Preconditions.checkState(!mUpdatersByFinder.containsKey(finder.getName()),
                "Programmer error: Finder key reused for image prefetching.");

        // The updater is created from the provider given with this finder, so image counts for
        // orders found by this finder go to that finder's provider.
        mUpdatersByFinder.put(finder.getName(), createOrderLocalImageCountUpdater(provider, mUpdaterFactory));
        mFinders.add(finder);
    }

    private OrderLocalImageCountUpdater getUpdaterForFinder(OrderFinder finder) {
        return mUpdatersByFinder.get(finder.getName());
    }

    private static OrderLocalImageCountUpdater createOrderLocalImageCountUpdater(CachedLocalImageCountProvider provider,
            OrderLocalImageCountUpdaterFactory factory) {
        return factory.create(provider);
    }

    interface OrderLocalImageCountUpdaterFactory {

        /**
         * The default updater forwards each request to the provider's incremental refresh for the
         * given panel and order.
         */
        static final OrderLocalImageCountUpdaterFactory DEFAULT = new OrderLocalImageCountUpdaterFactory() {
            @Override
            public OrderLocalImageCountUpdater create(final CachedLocalImageCountProvider provider) {
                return new OrderLocalImageCountUpdater() {
                    @Override
                    public void requestImageCountUpdate(String panelId, WorklistOrder order) {
                        provider.refreshIncremental(panelId, order);
                    }
                };
            }
        };

        public OrderLocalImageCountUpdater create(CachedLocalImageCountProvider provider);
    }
}
