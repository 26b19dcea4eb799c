package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.google.common.base.Optional;

/**
 * Implementations return absent until they can decide. UsageBasedDiscoveryStrategy throws if it is
 * called again after returning a filter.
 */
interface FinalFilterDiscoveryStrategy {
    /**
     * Discovers the appropriate filter based on the event received as well as if the event is from IV or from PS360.
     *
     * @return the appropriate InternalRadWhereEventFilter if it can be determined. Otherwise returns absent.
     *
     * @param event the event we received.
     * @param isLocalEvent, if true, the event came from IV, otherwise the event came from PS360.
     */
    Optional<InternalRadWhereEventFilter> findFilter(RadWhereEvent event, boolean isLocalEvent);
}
