/*
 * Lists the local states of an order, with a parallel addendum state for each dictation stage.
 * checkExpectedStates lets code that classifies every state fail fast when the number of constants
 * changes.
 */
package com.syrobex.rwl.localstate;

/**
 * The state an order is in on this workstation while it is dictated, transferred or addended.
 */
public enum LocalState
{
	DICTATING,
	PARKED,
	LONG_TERM_PARKED,
	TRANSFERRING_DRAFT,
	TRANSFERRING,
	DONE,
	CANCEL_PENDING,
	ADDENDING,
	ADDENDUM_PARKED,
	ADDENDUM_LONG_TERM_PARKED,
	ADDENDUM_TRANSFERRING_DRAFT,
	ADDENDUM_TRANSFERRING,
	ADDENDUM_DONE;

	/**
	 * Guards code that classifies every state: it fails when a state was added or removed
	 * without that code being reviewed.
	 */
	public static void checkExpectedStates(int expectedCount)
	{
		// With thirteen constants, passing 13 succeeds; adding a fourteenth state makes that same
		// call throw.
		if (values().length != expectedCount)
		{
			throw new IllegalStateException("Expected " + expectedCount + " local states but there are "
				+ values().length);
		}
	}
}
