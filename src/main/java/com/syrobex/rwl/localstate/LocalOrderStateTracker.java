/*
 * Fixes the generic tracker to workflow item ids and LocalState values. It also supplies a
 * do-nothing instance for callers that need a tracker but have none to share.
 */
package com.syrobex.rwl.localstate;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.localstate.LocalStateTracker;

/**
 * A tracker for broadcasting cross window order state within a single VM.
 *
 */
public interface LocalOrderStateTracker extends LocalStateTracker<WorkflowItemId, LocalState>
{
	/**
	 * Returns null for every key and ignores every set and listener call.
	 * LocalStateTrackerUtilities treats a null state as unstarted, so every order read through
	 * this instance looks unstarted.
	 */
	public static LocalOrderStateTracker NULL_INSTANCE = new LocalOrderStateTracker()
	{
		@Override
		public LocalState getLocalState(WorkflowItemId key)
		{
			return null;
		}

		@Override
		public void setLocalState(WorkflowItemId key, LocalState nonKeyedValue)
		{
		}

		@Override
		public void addListener(LocalStateListener<WorkflowItemId, LocalState> listener)
		{
		}

		@Override
		public void addWeakListener(LocalStateListener<WorkflowItemId, LocalState> listener)
		{
		}

		@Override
		public void removeListener(LocalStateListener<WorkflowItemId, LocalState> listener)
		{
		}
	};
}
