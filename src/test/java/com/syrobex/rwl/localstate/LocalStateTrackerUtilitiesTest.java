/*
 * Classifies orders with LocalStateTrackerUtilities, both from a tracker plus order and from a
 * bare LocalState, using a DefaultLocalOrderStateTracker whose states the tests set.
 */
package com.syrobex.rwl.localstate;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklist.WorkflowItemId;

import org.junit.jupiter.api.Test;

class LocalStateTrackerUtilitiesTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets a fresh tracker and
     * states set in one test never reach another.
     */
    private final LocalOrderStateTracker mTracker = new DefaultLocalOrderStateTracker();
    private final WorkflowItemId mOrder = new WorkflowItemId("ACC1", "MRN1");

    @Test
    void anOrderBeingTransferredCannotBeOpenedForDictationAgain() {
        // TRANSFERRING counts both as a transition state and as already dictated, and it is not
        // resumable.
        mTracker.setLocalState(mOrder, LocalState.TRANSFERRING);

        assertTrue(LocalStateTrackerUtilities.isTransitionState(mTracker, mOrder));
        assertTrue(LocalStateTrackerUtilities.isAlreadyDictated(mTracker, mOrder));
        assertFalse(LocalStateTrackerUtilities.isResumable(mTracker.getLocalState(mOrder)));
    }

    @Test
    void untrackedCancelledAndParkedOrdersClassifyByTheirState() {
        // An order whose state was never set reads back a state that counts as unstarted and not
        // in transition.
        assertTrue(LocalStateTrackerUtilities.isUnstarted(mTracker.getLocalState(mOrder)));
        assertFalse(LocalStateTrackerUtilities.isTransitionState(mTracker, mOrder));

        // CANCEL_PENDING is both unstarted and a transition state, so these two checks can both
        // hold at once.
        mTracker.setLocalState(mOrder, LocalState.CANCEL_PENDING);
        assertTrue(LocalStateTrackerUtilities.isUnstarted(mTracker.getLocalState(mOrder)));
        assertTrue(LocalStateTrackerUtilities.isTransitionState(mTracker, mOrder));

        // LONG_TERM_PARKED is resumable but plain PARKED is not; DICTATING is not yet dictated,
        // while ADDENDUM_DONE is.
        assertTrue(LocalStateTrackerUtilities.isResumable(LocalState.LONG_TERM_PARKED));
        assertFalse(LocalStateTrackerUtilities.isResumable(LocalState.PARKED));
        assertFalse(LocalStateTrackerUtilities.isAlreadyDictated(LocalState.DICTATING));
        assertTrue(LocalStateTrackerUtilities.isAlreadyDictated(LocalState.ADDENDUM_DONE));
    }
}
