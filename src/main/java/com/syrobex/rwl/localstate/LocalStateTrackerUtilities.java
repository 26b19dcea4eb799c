/*
 * Static predicates that classify an order's LocalState. The state is either given directly or
 * looked up by workflow item id in a LocalOrderStateTracker. Every predicate first calls
 * LocalState.checkExpectedStates with the same argument and only then tests the state.
 */
package com.syrobex.rwl.localstate;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;

public class LocalStateTrackerUtilities
{
	/**
	 * The states that isTransitionState reports as in between; any state outside this set gives
	 * false.
	 */
	private static final ImmutableSet<LocalState> TRANSITION_LOCAL_STATES = ImmutableSet.of(
			LocalState.TRANSFERRING, LocalState.ADDENDUM_TRANSFERRING,
			LocalState.ADDENDUM_TRANSFERRING_DRAFT, LocalState.TRANSFERRING_DRAFT,
			LocalState.CANCEL_PENDING
	);

	/**
	 * Looks the id up in the tracker and passes the result to the state-only overload. An id with
	 * no recorded state yields null, and null is not counted as dictated.
	 */
	public static boolean isAlreadyDictated(LocalOrderStateTracker localStateTracker, WorkflowItemId id)
	{
		LocalState.checkExpectedStates(13);
		LocalState state = localStateTracker.getLocalState(id);
		return isAlreadyDictated(state);
	}

	public static boolean isAlreadyDictated(LocalState state)
	{
		LocalState.checkExpectedStates(13);
		return state == LocalState.DONE
				|| state == LocalState.TRANSFERRING
				|| state == LocalState.ADDENDING
				|| state == LocalState.ADDENDUM_PARKED
				|| state == LocalState.ADDENDUM_TRANSFERRING
				|| state == LocalState.ADDENDUM_TRANSFERRING_DRAFT
				|| state == LocalState.ADDENDUM_LONG_TERM_PARKED
				|| state == LocalState.ADDENDUM_DONE;
	}

	/**
	 * Null means no local state was ever recorded for the order. CANCEL_PENDING also counts as
	 * unstarted.
	 */
	public static boolean isUnstarted(LocalState state)
	{
		LocalState.checkExpectedStates(13);
		return state == null || state == LocalState.CANCEL_PENDING;
	}

	/**
	 * Example: ADDENDUM_PARKED gives false here, although isAlreadyDictated gives true for it.
	 */
	public static boolean isResumable(LocalState state)
	{
		LocalState.checkExpectedStates(13);
		return isUnstarted(state) || state == LocalState.LONG_TERM_PARKED || state == LocalState.ADDENDUM_LONG_TERM_PARKED
			|| state == LocalState.DONE || state == LocalState.ADDENDUM_DONE;
	}

	public static boolean isTransitionState(LocalOrderStateTracker tracker, WorkflowItemId id)
	{
		LocalState.checkExpectedStates(13);
		// An id with no state gives null, and contains on a Guava ImmutableSet returns false for
		// null, so the result is false.
		return TRANSITION_LOCAL_STATES.contains(tracker.getLocalState(id));
	}
}
