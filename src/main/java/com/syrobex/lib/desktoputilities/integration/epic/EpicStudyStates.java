/*
 * Holds the tracking state of each open Epic study, keyed by study id, and runs each incoming
 * event through it. A valid event finds or creates the study's state with the given factory, and
 * that state decides whether to apply the event's action. Each outcome is logged. A study is
 * removed from the map when it reaches CLOSED, or when it is still in READY after refusing an
 * event. clear reports the studies not back in READY before it empties the map.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.StateType;

import java.text.MessageFormat;
import java.util.Map;

class EpicStudyStates
{
	private static final String DANGLING_STUDY_MESSAGE = "It seems that Epic study with PatientID={0} " +
														  "and AccessionNumber={1} has not been closed. Is in state {2}.";
	public static final String OPENED_EPIC_STUDY_UUID = "dcf41aaf-d05e-4d55-9956-f9d6f7b9c578";
	public static final String REMOVED_EPIC_STUDY_UUID = "1c5a94a1-de78-4830-a122-93e3b84c7b4d";
	public static final String APPLIED_EPIC_STUDY_ACTION_UUID = "115ad088-0b86-4dd6-8c46-d3fcec4003c3";
	public static final String NOT_APPLIED_EPIC_STUDY_ACTION_UUID = "b0254e74-654a-429c-b6a7-8e93cf25c0ed";
	public static final String ERROR_IN_READY_STATE_UUID = "61c9d253-df50-44f7-879b-0471ce51bfc5";
	public static final String DANGLING_STUDY_STATES_UUID = "6c443d6c-69fe-460b-b927-f9aa0dc9b660";
	public static final String INVALID_EPIC_STUDY_ID_UUID = "d93cfe4b-f05f-4e10-957c-c4683d5ceef4";

	private final Map<EpicStudyId, EpicStudyState> mEpicStudyStateMap = Maps.newHashMap();

	private final EpicLogger mLogger;

	EpicStudyStates( final EpicLogger logger )
	{
		mLogger = logger;
	}

	void clear()
	{
		// Only non-READY states count as dangling, for example a study that was opened but never
		// closed.
		mEpicStudyStateMap.entrySet().stream().map( Map.Entry::getValue ).filter(
				studyState -> !studyState.isInState( StateType.READY ) ).forEach(
				this::printWarningDanglingStudy );

		mEpicStudyStateMap.clear();
	}

	final void handleEpicStudyEvent( final EpicStudyEvent epicStudyEvent,
									  final EpicStudyStateFactory epicStudyStateFactory )
	{
		// An invalid id is only logged; no state is created, so the event has no effect.
		if( !epicStudyEvent.mEpicStudyId.isValid() ) {
			mLogger.logHandleEvent( INVALID_EPIC_STUDY_ID_UUID, "invalid Epic study", epicStudyEvent );
		}
		else {
			final EpicStudyState epicStudyState = getOrCreateEpicStudyState( epicStudyEvent.mEpicStudyId,
																			 epicStudyStateFactory );
			handleEventWithEpicStudyState( epicStudyEvent, epicStudyState );
		}
	}

	private EpicStudyState getOrCreateEpicStudyState( final EpicStudyId epicStudyId,
													   final EpicStudyStateFactory epicStudyStateFactory )
	{
		EpicStudyState epicStudyState = mEpicStudyStateMap.get( epicStudyId );

		// The factory is used only the first time a study is seen; an existing entry keeps the
		// owner type it was created with.
		if( epicStudyState == null ) {
			epicStudyState = epicStudyStateFactory.create( epicStudyId );
			mEpicStudyStateMap.put( epicStudyId, epicStudyState );
		}

		return epicStudyState;
	}

	private void handleEventWithEpicStudyState( final EpicStudyEvent epicStudyEvent,
												 final EpicStudyState epicStudyState )
	{
		if( !epicStudyState.handleEvent( epicStudyEvent ) ) {
			mLogger.logHandleEvent( NOT_APPLIED_EPIC_STUDY_ACTION_UUID, "not applied epic study action",
									epicStudyEvent );

			// A READY state that refused the event never received an OPEN, for example a CLOSE for
			// an unknown study; removing it keeps unopened studies out of the map.
			if( epicStudyState.isInState( StateType.READY ) ) {
				mLogger.logHandleEvent( ERROR_IN_READY_STATE_UUID,
										"seems like the study was not created in reaction to an open event" );
				mEpicStudyStateMap.remove( epicStudyState.mEpicStudyId );
			}
		}
		else {
			mLogger.logHandleEvent( APPLIED_EPIC_STUDY_ACTION_UUID, "applied epic study action", epicStudyEvent );

			// A study stays in the map while OPENED and is removed once its action has been
			// applied on the move to CLOSED.
			if( epicStudyState.isInState( StateType.OPENED ) ) {
				mLogger.logHandleEvent( OPENED_EPIC_STUDY_UUID, "opened epic study", epicStudyEvent );
			}
			else if( epicStudyState.isInState( StateType.CLOSED ) ) {
				mEpicStudyStateMap.remove( epicStudyState.mEpicStudyId );
				mLogger.logHandleEvent( REMOVED_EPIC_STUDY_UUID, "closed and removed epic study", epicStudyEvent );
			}
		}
	}

	private void printWarningDanglingStudy( final EpicStudyState studyState )
	{
		final EpicStudyId epicStudyId = studyState.mEpicStudyId;
		mLogger.logError( DANGLING_STUDY_STATES_UUID, MessageFormat.format( DANGLING_STUDY_MESSAGE,
																			epicStudyId.mPatientId.getValue(),
																			epicStudyId.mAccessionNumber.getValue(),
																			studyState.getStateType() ) );
	}
}
