/*
 * Lets an owner pass on the internal event filter to apply from the moment that filter becomes
 * known.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

/**
 * Told which filter to use from now on, once it is known.
 */
interface NotifiableEventFilter {

    void notifyNewFilter(InternalRadWhereEventFilter internalRadWhereEventFilter);
}
