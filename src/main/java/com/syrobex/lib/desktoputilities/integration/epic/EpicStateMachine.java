/*
 * Closed is a final state: CLOSE_STATE answers every event type by returning itself without
 * applying the study action.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

public interface EpicStateMachine {

	static EpicStateFunction closeState() {
		return (eventType) -> {
			return EpicStateFunction.shouldNotApplyStudyAction(CLOSE_STATE, EpicStateFunction.StateType.CLOSED);
		};
	}

	static final EpicStateFunction CLOSE_STATE = closeState();

}
