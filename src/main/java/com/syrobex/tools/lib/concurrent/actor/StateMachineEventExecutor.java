/*
 * Delivers each event by handing it to the bound state machine's dispatch, so the machine itself
 * chooses how to react.
 */
package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;
import com.syrobex.tools.lib.statemachine.StateEventHandler;

import java.lang.annotation.Annotation;

public class StateMachineEventExecutor<SM extends HierarchicalStateMachine> implements EventExecutor<SM>
{
	private SM mStateMachine;
	
	public StateMachineEventExecutor(SM stateMachine)
	{
		mStateMachine = stateMachine;
	}

	public StateMachineEventExecutor()
	{
		// Stays null until setEventReactor binds a machine, and execute before that throws
		// NullPointerException.
		mStateMachine = null;
	}

	@Override
	public Class<? extends Annotation> getEventHandlerAnnotation()
	{
		return StateEventHandler.class;
	}

	@Override
	public void execute(Object event)
	{
		mStateMachine.dispatch(event);
	}

	@Override
	public void setEventReactor(String eventReactorName, SM stateMachine)
	{
		// The name is ignored; only the machine is kept.
		mStateMachine = stateMachine;
	}

	@Override
	public SM getEventReactor()
	{
		return mStateMachine;
	}

}
