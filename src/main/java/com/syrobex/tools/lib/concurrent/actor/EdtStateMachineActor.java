package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;

/**
 * An Actor that needs to exhibit state machine behavior, but should still function in the "traditional" manner solely on the
 * EDT. This base class uses an {@link EdtEventExecutorService}.
 * <p>
 * Care should be taken to never block the EDT for any lengthy period of time, as it would also prevent the state machine
 * from processing all enqueued events.
 * </p>
 */

public abstract class EdtStateMachineActor
		extends StateMachineActor<EdtEventExecutorService<HierarchicalStateMachine>> {

	/**
	 * @param actorName
	 *            The {@code name} to attribute to this actor.
	 * @param eventBus
	 *            The {@link EventBus} to which this actor's state machine is subscribing for events.
	 * @param eventRecorder
	 *            The event recorder to pass to the state machine.
	 */
	public EdtStateMachineActor(final String actorName, final EventBus eventBus, final EventRecorder eventRecorder) {
		// Events run on the EDT, inline when put from the EDT and queued otherwise, so handlers
		// must stay short.
		super(actorName, eventBus, EventExecutorServices.asEdtStateMachine(), eventRecorder);
	}

}
