package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;

/**
 * An Actor that needs to exhibit state machine behavior, but runs it on a {@link ThreadEventExecutorService} instead of
 * the EDT.
 * <p>
 * Care should be taken to never block the executing thread for any lengthy period of time, as it would also prevent the
 * state machine from processing all enqueued events.
 * </p>
 */

public abstract class ActiveStateMachineActor
		extends StateMachineActor<ThreadEventExecutorService<HierarchicalStateMachine>> {

	/**
	 * @param actorName
	 *            The {@code name} to attribute to this actor.
	 * @param eventBus
	 *            The {@link EventBus} to which this actor's state machine is subscribing for events.
	 * @param eventExecutorService
	 *            The {@link ThreadEventExecutorService} that will be used by this state machine.
	 * @param eventRecorder
	 *            The event recorder to pass to the state machine.
	 */
	public ActiveStateMachineActor(final String actorName, final EventBus eventBus,
			final ThreadEventExecutorService<HierarchicalStateMachine> eventExecutorService,
			final EventRecorder eventRecorder) {
		// The executor service's thread runs the state machine, not the EDT; a long-running
		// handler delays every queued event behind it.
		super(actorName, eventBus, eventExecutorService, eventRecorder);
	}

}
