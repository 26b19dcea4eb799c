package com.syrobex.rwl.localstate;

import TimeUtilities.TimeProvider;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.localstate.DefaultLocalStateTracker;

/**
 * Default {@link LocalOrderStateTracker}. Listeners are automatically
 * triggered if the local state is reset and keyed locked states after the
 * default timeout.
 *
 */
public class DefaultLocalOrderStateTracker extends DefaultLocalStateTracker<WorkflowItemId, LocalState>
	implements LocalOrderStateTracker
{
	/**
	 * By default only DONE is a keyed lock state.
	 */
	private static final ImmutableList<LocalState> KEYED_LOCK_STATES = createKeyedLockStates();
	/**
	 * 60000 ms, so a local state is reset after one minute.
	 */
	private static final long RESET_TIMEOUT_MS = 60000;

	public DefaultLocalOrderStateTracker()
	{
		this(RESET_TIMEOUT_MS, TimeProvider.DEFAULT, KEYED_LOCK_STATES);
	}

	/**
	 * Lets callers such as tests choose the timeout, the clock and the keyed lock states.
	 */
	public DefaultLocalOrderStateTracker(long resetTimeoutMs, TimeProvider timeProvider,
		ImmutableList<LocalState> keyedLockStates)
	{
		super(resetTimeoutMs, timeProvider, keyedLockStates);
	}

	private static ImmutableList<LocalState> createKeyedLockStates()
	{
		return ImmutableList.of(
				LocalState.DONE
		);
	}
}
