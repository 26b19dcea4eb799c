/*
 * Lets every event through: registering only writes a trace message and keeps nothing, and
 * shouldIgnoreEvent returns false whatever it is given.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.syrobex.lib.logging.DebugUtilities;

final class NoFilterRadWhereEventFilter implements InternalRadWhereEventFilter {
    @Override
    public void registerEvent(RadWhereEvent event) {
        DebugUtilities.printTrace("Registering event on NO_FILTER");
    }

    /**
     * Always return false so that any event is accepted.
     */
    @Override
    public boolean shouldIgnoreEvent(RadWhereEvent event) {
        return false;
    }
}
