/*
 * An actor whose behavior is a hierarchical state machine and whose handler methods are found
 * through the StateEventHandler annotation.
 */
package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;
import com.syrobex.tools.lib.statemachine.StateEventHandler;

public abstract class StateMachineActor<EES extends EventExecutorService<HierarchicalStateMachine>> extends Actor<HierarchicalStateMachine, EES>
{

	public StateMachineActor(final String name, final EventBus eventBus, final EES eventExecutorService, EventRecorder eventRecorder)
	{
		super(name, eventBus, eventExecutorService, StateEventHandler.class, eventRecorder);
	}

	@Override
	public void start()
	{
		// start does nothing until the machine reports that it has started; init is the path that
		// starts the actor and then initializes the machine.
		if (getBehavior().isStarted())
		{
			super.start();
		}
	}

	public void init()
	{
		super.start();
		getBehavior().init();
	}

}
