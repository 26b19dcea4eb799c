package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

/**
 * Remembers the events IV caused and tells whether an event received from PS360 is only the echo
 * of one of them.
 */
interface InternalRadWhereEventFilter {

    /**
     * Ignores nothing.
     */
    InternalRadWhereEventFilter NO_FILTER = new NoFilterRadWhereEventFilter();

    /**
     * IV sent the command that will cause this event.
     */
    void registerEvent(RadWhereEvent event);

    /**
     * Whether the event received from PS360 should be ignored.
     */
    boolean shouldIgnoreEvent(RadWhereEvent event);
}
