/*
 * Transitions for remotely owned studies. From ready, only OPEN applies the action and moves to
 * OPENED. While opened, only CLOSE applies the action and moves to CLOSED. Unlike the local
 * machine, any other event in the opened state is refused.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import static com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.shouldApplyStudyAction;
import static com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.shouldNotApplyStudyAction;
import static com.syrobex.lib.desktoputilities.util.FileDrops.EventType.CLOSE;
import static com.syrobex.lib.desktoputilities.util.FileDrops.EventType.OPEN;

import com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.StateType;

public interface RemoteEpicStateMachine extends EpicStateMachine
{
	EpicStateFunction READY_STATE = readyState();
	EpicStateFunction OPEN_STATE = openState();

	static EpicStateFunction readyState()
	{
		return eventType -> {
			if( eventType == OPEN ) {
				return shouldApplyStudyAction( OPEN_STATE, StateType.OPENED );
			}
			return shouldNotApplyStudyAction( READY_STATE, StateType.READY );
		};
	}

	static EpicStateFunction openState()
	{
		return eventType -> {
			if( eventType == CLOSE ) {
				return shouldApplyStudyAction( CLOSE_STATE, StateType.CLOSED );
			}
			else {
				// For example, a second OPEN while opened is refused; EpicStudyStates logs it as
				// not applied and keeps the study, because its state is not READY.
				return shouldNotApplyStudyAction( OPEN_STATE, StateType.OPENED );
			}
		};
	}
}
