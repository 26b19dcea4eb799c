/*
 * Transitions for locally owned studies. From ready, only OPEN applies the action and moves to
 * OPENED. While opened, CLOSE applies the action and moves to CLOSED, and any other event also
 * applies it but stays OPENED. CLOSE_STATE comes from EpicStateMachine.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import static com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.shouldApplyStudyAction;
import static com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.shouldNotApplyStudyAction;
import static com.syrobex.lib.desktoputilities.util.FileDrops.EventType.CLOSE;
import static com.syrobex.lib.desktoputilities.util.FileDrops.EventType.OPEN;

import com.syrobex.lib.desktoputilities.integration.epic.EpicStateFunction.StateType;

public interface LocalEpicStateMachine extends EpicStateMachine
{
	/**
	 * The lambdas read these fields only when called, so READY_STATE can refer to OPEN_STATE even
	 * though OPEN_STATE is initialized after it.
	 */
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
				return shouldApplyStudyAction( OPEN_STATE, StateType.OPENED );
			}
		};
	}
}
