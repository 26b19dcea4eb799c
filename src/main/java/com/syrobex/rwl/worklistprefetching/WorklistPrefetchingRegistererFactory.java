/*
 * Builds the WorklistPrefetchingRegisterer that callers use to register order finders. When
 * WorklistPrefetcher.shouldBeEnabled accepts the configuration flag and the privilege flag, it
 * creates one WorklistPrefetcher that every later registration shares; otherwise it returns a
 * registerer whose register does nothing. Each registration on the working registerer does three
 * things: it adds the order finder to the shared aggregator, subscribes a new
 * ActivationEventHandler for the searcher on the event bus, and forwards the provider's image
 * count updates to the shared prefetcher. The WorklistPrefetcherFactory seam lets tests replace
 * how the prefetcher is built, through the package-visible constructor.
 */
package com.syrobex.rwl.worklistprefetching;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Supplier;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.syrobex.lib.desktoputilities.searching.RefreshableSearcher;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.ImageCountListener;
import com.syrobex.rwl.util.ImagePrefetchProvider;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider.LocalImageCountUpdateEvent;

class WorklistPrefetchingRegistererFactory
{

    /**
     * Static instance used by create; it builds prefetchers through
     * WorklistPrefetcherFactory.DEFAULT.
     */
    private static final WorklistPrefetchingRegistererFactory DEFAULT_INSTANCE = new WorklistPrefetchingRegistererFactory();

    /**
     * Creates the single WorklistPrefetcher behind a working registerer; tests can swap it to
     * avoid the real WorklistPrefetcher.create.
     */
    private final WorklistPrefetcherFactory mWorklistPrefetcherFactory;

    private WorklistPrefetchingRegistererFactory()
    {
        this(WorklistPrefetcherFactory.DEFAULT);
    }

    @VisibleForTesting
    WorklistPrefetchingRegistererFactory(WorklistPrefetcherFactory inWorklistPrefetcherFactory)
    {
        mWorklistPrefetcherFactory = inWorklistPrefetcherFactory;
    }

    /**
     * Creates the right Registerer depending on the configuration and the user's privileges. If prefetching is not
     * enabled in the configuration or the user lacks the privileges, the 'no operation' Registerer will be returned.
     * Otherwise, a functional registerer will be provided, even if the Worklist Prefetching is currently deactivated.
     */
    public static WorklistPrefetchingRegisterer create(final WorklistPrefetchingFeature.SessionValidityIndicator inSessionValidityIndicator,
                                                       final Supplier<Boolean> inActivationSupplier,
                                                       final ImagePrefetchProvider inPrefetcher,
                                                       final OrderFinder.Aggregator inOrderFinderAggregator,
                                                       final EventBus inEventBus,
                                                       final boolean inEnabledInConfig,
                                                       final boolean inHasPrivileges,
                                                       final RelevantOrderFinder inRelevantOrderFinder)
    {
        return DEFAULT_INSTANCE.instantiate(inSessionValidityIndicator, inActivationSupplier, inPrefetcher, inOrderFinderAggregator, inEventBus, inEnabledInConfig, inHasPrivileges, inRelevantOrderFinder);
    }

    @VisibleForTesting
    WorklistPrefetchingRegisterer instantiate(WorklistPrefetchingFeature.SessionValidityIndicator inSessionValidityIndicator,
                                              final Supplier<Boolean> inActivationSupplier,
                                              ImagePrefetchProvider inPrefetcher,
                                              final OrderFinder.Aggregator inOrderFinderAggregator,
                                              final EventBus inEventBus,
                                              final boolean inEnabledInConfig,
                                              final boolean inHasPrivileges,
                                              final RelevantOrderFinder inRelevantOrderFinder)
    {
        // This check runs before any null check, so the no-op path accepts null collaborators
        // without failing.
        if ( !WorklistPrefetcher.shouldBeEnabled(inEnabledInConfig, inHasPrivileges) )
        {
            DebugUtilities.printTrace("(WorklistPrefetching) Not starting worklist prefetching. " + "Enabled in config? [" + inEnabledInConfig + "] user has correct privileges? ["
                                              + inHasPrivileges + "]");
            return createNoOpRegisterer();
        }

        // The null checks fail fast with NullPointerException while the registerer is being
        // created, not at the first registration; the event bus is checked on the next statement.
        // Each instantiate call makes one prefetcher, and every register call on the returned
        // registerer feeds that same instance.
        final WorklistPrefetcher worklistPrefetcher =
                mWorklistPrefetcherFactory.create(checkNotNull(inOrderFinderAggregator), checkNotNull(inPrefetcher), checkNotNull(inSessionValidityIndicator),
                                                  checkNotNull(inActivationSupplier), checkNotNull(inRelevantOrderFinder));
        return createRegisterer(inOrderFinderAggregator, worklistPrefetcher, checkNotNull(inEventBus), inActivationSupplier);
    }

    /**
     * The no-op register ignores all of its arguments. Registrations made while disabled therefore
     * add nothing to the aggregator and subscribe nothing to the bus, and inOrderFinder is never
     * dereferenced.
     */
    private static WorklistPrefetchingRegisterer createNoOpRegisterer()
    {
        return new WorklistPrefetchingRegisterer()
        {
            @Override
            public void register(final OrderFinder inOrderFinder, final RefreshableSearcher inOrderSearcher, final CachedLocalImageCountProvider inLocalImageCountProvider)
            {
            }
        };
    }

    /**
     * The WorklistPrefetcher passed as inLocalImageCountListener is captured once here and shared
     * by the listener of every registration.
     */
    private static WorklistPrefetchingRegisterer createRegisterer(final OrderFinder.Aggregator inOrderFinderAggregator,
                                                                  final WorklistPrefetcher inLocalImageCountListener,
                                                                  final EventBus inEventBus,
                                                                  final Supplier<Boolean> inActivationSupplier)
    {
        return new WorklistPrefetchingRegisterer()
        {
            @Override
            public void register(final OrderFinder inOrderFinder,
                                 final RefreshableSearcher inOrderSearcher,
                                 final CachedLocalImageCountProvider inLocalImageCountProvider)
            {
                // inOrderFinder is dereferenced here first, so a null finder throws before the
                // aggregator, bus or provider is touched.
                DebugUtilities.printTrace("(WorklistPrefetching) Registering new OrderFinder for [" + inOrderFinder.getName() + "]");
                // The finder enters the aggregator before the image count listener is added two
                // lines below, so it is already in the aggregator when an update from its provider
                // reaches the prefetcher.
                inOrderFinderAggregator.add(inOrderFinder, inLocalImageCountProvider);
                addToEventBus(inOrderSearcher);
                bindToImageCountProvider(inLocalImageCountListener, inLocalImageCountProvider);
            }

            // Each call subscribes a new handler. Registering the same searcher twice gives two
            // handlers, and that searcher is refreshed twice per activation event.
            private void addToEventBus(final RefreshableSearcher inOrderSearcher)
            {
                final ActivationEventHandler activationEventHandler = new ActivationEventHandler(inActivationSupplier, inOrderSearcher);

                // The returned registerer never unregisters the handler, so the bus keeps it and
                // the searcher it holds for as long as the bus lives.
                inEventBus.register(activationEventHandler);
            }

            private void bindToImageCountProvider(final WorklistPrefetcher inLocalImageCountListener,
                                                  final CachedLocalImageCountProvider inLocalImageCountProvider)
            {
                // A fresh listener is added per registration. Two registrations sharing one
                // provider make each of its updates reach the prefetcher twice.
                inLocalImageCountProvider.addImageCountListener(createLocalImageCountListener(inLocalImageCountListener));
            }

            private ImageCountListener createLocalImageCountListener(final WorklistPrefetcher inLocalImageCountListener)
            {
                return new ImageCountListener()
                {
                    @Override
                    public void imageCountRefreshed(final LocalImageCountUpdateEvent inEvent)
                    {
                        // Passes the event on unchanged, so the prefetcher sees the same
                        // LocalImageCountUpdateEvent the provider produced.
                        inLocalImageCountListener.handleImageCountUpdate(inEvent);
                    }
                };
            }
        };
    }

    /**
     * Handles the prefetching activation/deactivation events. If the prefetching is active, refresh the Searcher.
     * 
     */
    static class ActivationEventHandler
    {

        /**
         * Read when each event arrives, not when the handler is built, so it gives the activation
         * state current at posting time.
         */
        private final Supplier<Boolean> mPrefetchingActivated;

        private final RefreshableSearcher mOrderSearcher;

        public ActivationEventHandler(final Supplier<Boolean> inPrefetchingActivated,
                                      final RefreshableSearcher inOrderSearcher)
        {
            mPrefetchingActivated = checkNotNull(inPrefetchingActivated);
            mOrderSearcher = checkNotNull(inOrderSearcher);
        }

        /**
         * The bus calls this for every WorklistPrefetchingActivationChangeEvent posted on it. The
         * event carries no data, so the new state comes from the supplier. For example, if the
         * preference was switched on, the supplier returns true and the searcher refreshes; if it
         * was switched off, nothing happens and the searcher keeps its current results.
         */
        @Subscribe
        public void handleChangeEvent(final WorklistPrefetchingFeature.WorklistPrefetchingActivationChangeEvent inChangeEvent)
        {
            if ( mPrefetchingActivated.get() )
            {
                mOrderSearcher.refresh();
            }
        }

    }

    /**
     * Creation seam whose DEFAULT passes all five arguments unchanged to
     * WorklistPrefetcher.create.
     */
    interface WorklistPrefetcherFactory
    {

        WorklistPrefetcherFactory DEFAULT = new WorklistPrefetcherFactory()
        {
            @Override
            public WorklistPrefetcher create(final OrderFinder.Aggregator inOrderFinderAggregator,
                                             final ImagePrefetchProvider inPrefetcher,
                                             final WorklistPrefetchingFeature.SessionValidityIndicator inSessionValidityIndicator,
                                             final Supplier<Boolean> inActivationSupplier,
                                             final RelevantOrderFinder inRelevantOrderFinder)
            {
                return WorklistPrefetcher.create(inOrderFinderAggregator, inPrefetcher, inSessionValidityIndicator, inActivationSupplier, inRelevantOrderFinder);
            }
        };

        WorklistPrefetcher create(final OrderFinder.Aggregator inOrderFinderAggregator,
                                  final ImagePrefetchProvider inPrefetcher,
                                  final WorklistPrefetchingFeature.SessionValidityIndicator inSessionValidityIndicator,
                                  final Supplier<Boolean> inActivationSupplier,
                                  final RelevantOrderFinder inRelevantOrderFinder);

    }

}
