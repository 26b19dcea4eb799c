/*
 * Turns the mediator's ownership callbacks into two calls for subclasses: first an owner change
 * with the affected order, then availability, which is the opposite of whether ownership was just
 * acquired. The order given in the constructor is only kept for getId.
 */
package com.syrobex.rwl.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.dictation.ThirdPartyDictationMediator.ThirdPartyDictationListener;

/**
 * A mediator listener bound to one order. Ownership changes are handed on as owner changes and as
 * the third-party system's availability: it is available only while nobody owns it.
 */
public abstract class AbstractThirdPartyDictationMediatorListener implements ThirdPartyDictationListener {

    private final UniversalWorkflowItemId mId;

    public AbstractThirdPartyDictationMediatorListener(UniversalWorkflowItemId id) {
        mId = id;
    }

    public final UniversalWorkflowItemId getId() {
        return mId;
    }

    public abstract void availability(boolean available);

    public abstract void ownerChanged(boolean acquired, UniversalWorkflowItemId universalItemId);

    public abstract void openListChanged(int openDictationsCount);

    @Override
    public void ownershipAcquired(UniversalWorkflowItemId universalItemId) {
        // ownerChanged always runs before availability, so a subclass already sees the new owner
        // when it reacts to availability.
        ownerChanged(true, universalItemId);
        availability(false);
    }

    @Override
    public void ownershipReleased(UniversalWorkflowItemId universalItemId) {
        ownerChanged(false, universalItemId);
        availability(true);
    }
}
