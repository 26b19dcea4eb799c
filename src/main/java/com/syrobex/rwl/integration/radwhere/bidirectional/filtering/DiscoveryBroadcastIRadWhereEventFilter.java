/*
 * Both methods ask a UsageBasedDiscoveryStrategy for a final filter, passing true for registered
 * events and false for ignore checks. Until the strategy returns a filter, registerEvent does
 * nothing further and shouldIgnoreEvent answers false. Once a filter is returned, the container is
 * notified first and the same event is then passed to that filter.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.google.common.base.Optional;

/**
 * The filter used until it is known whether PS360 broadcasts the events IV causes. It ignores no
 * event itself: it watches the events going both ways, and once the discovery strategy has found
 * the appropriate filter, hands the event on to that filter and tells its container to use it.
 */
class DiscoveryBroadcastIRadWhereEventFilter implements InternalRadWhereEventFilter {

    private final NotifiableEventFilter mContainer;
    /**
     * Each instance creates its own strategy; none is shared between filters.
     */
    private final FinalFilterDiscoveryStrategy mDiscoveryStrategy = new UsageBasedDiscoveryStrategy();

    DiscoveryBroadcastIRadWhereEventFilter(NotifiableEventFilter container) {
        mContainer = container;
    }

    @Override
    public void registerEvent(RadWhereEvent event) {
        Optional<InternalRadWhereEventFilter> finalFilter = mDiscoveryStrategy.findFilter(event, true);
        if (finalFilter.isPresent()) {
            // The container is told before the chosen filter sees this event, so the switch is
            // recorded even if that filter's own handling throws.
            mContainer.notifyNewFilter(finalFilter.get());
            finalFilter.get().registerEvent(event);
        }
    }

    @Override
    public boolean shouldIgnoreEvent(RadWhereEvent event) {
        Optional<InternalRadWhereEventFilter> finalFilter = mDiscoveryStrategy.findFilter(event, false);
        if (finalFilter.isPresent()) {
            mContainer.notifyNewFilter(finalFilter.get());
            return finalFilter.get().shouldIgnoreEvent(event);
        }
        // No filter yet, so the event is not ignored.
        return false;
    }
}
