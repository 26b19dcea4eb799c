package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.ThirdPartyDictation;

/**
 * This class is a container.
 *
 * It delegates the work to the currently active internal filter.
 *
 * However at the beginning it is uncertain which filter is appropriate, so it starts with a discovery filter
 * which notifies this object once the appropriate filter is known.
 */
public class BroadcastIRadWhereEventFilterImpl implements NotifiableEventFilter, RadWhereEventFilter {

    /**
     * In reality, this object is a pointer to an internal filter. We are currently not sure which one too use.
     *
     * So we start with the discovery filter, which will notify this object when another filter should be used.
     */
    private InternalRadWhereEventFilter mActiveFilter = new DiscoveryBroadcastIRadWhereEventFilter(this);

    // ***************************
    // RadWhereEventFilter code
    // ***************************
    @Override
    public boolean shouldIgnoreOpenEvent(ThirdPartyDictation radWhereDictation) {
        // The dictation received from PS360 is wrapped as an open event so it can equal an open
        // event registered from an accession id.
        RadWhereEvent openEvent = RadWhereEvent.buildOpenReportEvent(radWhereDictation);
        return mActiveFilter.shouldIgnoreEvent(openEvent);
    }

    @Override
    public boolean shouldIgnoreCloseEvent() {
        // Close events all carry NULL_DICTATION, so any received close matches any registered
        // close.
        return mActiveFilter.shouldIgnoreEvent(RadWhereEvent.buildCloseReportEvent());
    }

    @Override
    public void registerOpenReportCall(UniversalWorkflowItemId accessionId) {
        mActiveFilter.registerEvent(RadWhereEvent.buildOpenReportEvent(accessionId));
    }

    @Override
    public void registerCloseReportCall() {
        mActiveFilter.registerEvent(RadWhereEvent.buildCloseReportEvent());
    }

    // ***************************
    // NotifiableEventFilter code
    // ***************************
    @Override
    public void notifyNewFilter(InternalRadWhereEventFilter internalRadWhereEventFilter) {
        // From here on every register and ignore call goes to the new filter, and the discovery
        // filter is no longer consulted.
        mActiveFilter = internalRadWhereEventFilter;
    }
}
