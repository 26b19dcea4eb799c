/*
 * Tracks one Epic study: its id, the application that owns it (local or remote), and a state
 * function that moves on with each event. handleEvent applies the event's study action only when
 * the owner matches and the state function's transition allows it. The action is applied with the
 * stored patient id and accession number. The transition itself happens while this check runs.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.StateType;
import com.syrobex.lib.desktoputilities.util.FileDrops;

class EpicStudyState
{
	final EpicStudyId mEpicStudyId;

	private EpicStateFunction mStateFunction;

	private StateType mCurrentState;

	private final EpicStudyEvent.AppOwnerType mAppOwnerType;

	EpicStudyState( final EpicStudyId epicStudyId, final EpicStateFunction stateFunction,
					 final StateType currentState, final EpicStudyEvent.AppOwnerType appOwnerType )
	{
		mEpicStudyId = epicStudyId;
		mStateFunction = stateFunction;
		mCurrentState = currentState;
		mAppOwnerType = appOwnerType;
	}

	boolean handleEvent( final EpicStudyEvent epicStudyEvent )
	{
		// When the owner differs, && short-circuits, so the state function is not advanced and the
		// state stays unchanged.
		if( !shouldHandleEvent( epicStudyEvent ) ) {
			return false;
		}

		epicStudyEvent.mStudyAction.apply( mEpicStudyId.mPatientId, mEpicStudyId.mAccessionNumber );

		return true;
	}

	boolean isSameAppOwner( final EpicStudyEvent.AppOwnerType appOwnerType )
	{
		return appOwnerType == mAppOwnerType;
	}

	boolean isInState( final StateType studyState )
	{
		return mCurrentState == studyState;
	}

	StateType getStateType()
	{
		return mCurrentState;
	}

	private boolean shouldHandleEvent( final EpicStudyEvent epicStudyEvent )
	{
		// The current Epic Study State must represent the same application owning the Epic study in order to handle the
		// event.  The application owner can be a local or remote PACS.
		return isSameAppOwner( epicStudyEvent.mAppOwnerType ) && canApplyStudyAction( epicStudyEvent.mEventType );
	}

	private boolean canApplyStudyAction( final FileDrops.EventType eventType )
	{
		// The state advances even when the action is refused; for example, the ready function
		// given CLOSE stays READY but is still replaced.
		final EpicStateFunction.EpicStateResult epicStateResult = mStateFunction.apply( eventType );
		mStateFunction = epicStateResult.mNextStateFunction;
		mCurrentState = epicStateResult.mStateType;
		return epicStateResult.mApplyStudyAction;
	}
}
