/*
 * Models a state machine in which each state is a function of the incoming EventType that returns
 * the next state, a StateType label, and whether the study action should be applied.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;

@FunctionalInterface
interface EpicStateFunction {

	EpicStateResult apply(EventType eventType);

	public static EpicStateResult shouldApplyStudyAction(EpicStateFunction nextStateFunction, StateType stateType) {
		return new EpicStateResult(nextStateFunction, stateType, true);
	}

	public static EpicStateResult shouldNotApplyStudyAction(EpicStateFunction nextStateFunction, StateType stateType) {
		return new EpicStateResult(nextStateFunction, stateType, false);
	}

	/**
	 * Holds the outcome of one transition; the two static factories set mApplyStudyAction to true
	 * or false.
	 */
	public static class EpicStateResult {

		final EpicStateFunction mNextStateFunction;

		final StateType mStateType;

		final boolean mApplyStudyAction;

		public EpicStateResult(EpicStateFunction nextStateFunction, StateType stateType, boolean applyStudyAction) {
			super();
			this.mNextStateFunction = nextStateFunction;
			this.mStateType = stateType;
			this.mApplyStudyAction = applyStudyAction;
		}

	}

	public enum StateType {
		READY, OPENED, CLOSED;
	}

}
