/*
 * Creates the first state for a newly tracked study. Both variants start in READY with their own
 * machine's ready function; they differ only in state machine and owner type, LOCAL or REMOTE.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.StateType;

@FunctionalInterface
public interface EpicStudyStateFactory
{
	EpicStudyState create( final EpicStudyId epicStudyId );

	static EpicStudyState createLocalManagedStudyState( final EpicStudyId epicStudyId )
	{
		return new EpicStudyState( epicStudyId, LocalEpicStateMachine.READY_STATE, StateType.READY,
								   EpicStudyEvent.AppOwnerType.LOCAL );
	}

	static EpicStudyState createRemoteManagedStudyState( final EpicStudyId epicStudyId )
	{
		return new EpicStudyState( epicStudyId, RemoteEpicStateMachine.READY_STATE, StateType.READY,
								   EpicStudyEvent.AppOwnerType.REMOTE );
	}
}
