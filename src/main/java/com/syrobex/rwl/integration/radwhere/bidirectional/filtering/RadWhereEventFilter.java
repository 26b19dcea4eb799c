package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.ThirdPartyDictation;

/**
 * This class provides the blue prints for 2 components :
 *
 * The code sending a command to RadWhere.
 * The event filter receiving a command from RadWhere.
 */
public interface RadWhereEventFilter {

    /**
     * @param radWhereDictation the dictation of the open event received from power scribe.
     * @return if the event received from power scribe representing an open should be ignore.
     */
    boolean shouldIgnoreOpenEvent(ThirdPartyDictation radWhereDictation);

    /**
     * @return if the event should be ignore. Typically called on the close events received from Powerscribe. On receiving the callback, imageview should not do anything if this returns true.
     */
    boolean shouldIgnoreCloseEvent();

    /**
     * Will register that imageview has sent an open command to PS360.
     *
     * The information registered will allow the class to remove future open events received from PS360 that are simply echoes from previous commands .
     *
     * Will be the responsibility of the InternalRadWhereEventFilter to act appropriately.
     */
    void registerOpenReportCall(UniversalWorkflowItemId accessionId);

    /**
     * Will register that imageview has sent a close command to PS360.
     *
     * @see #registerOpenReportCall
     */
    void registerCloseReportCall();

}
