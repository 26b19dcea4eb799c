/*
 * Static factories that pair an event executor with an executor service. The Edt variants wrap the
 * executor in an EdtEventExecutorService. The Active variants wrap it in a
 * ThreadEventExecutorService, or in a SharedThreadEventExecutorService when a
 * SharedEventExecutorThread is passed. Method-based factories build a MethodEventExecutor, which
 * routes events to annotated reactor methods. State machine factories build a
 * StateMachineEventExecutor, which hands every event to the machine's dispatch.
 */
package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;

import java.lang.annotation.Annotation;
import java.util.concurrent.BlockingQueue;

/**
 * Exposes factory methods for commonly used {@link EventExecutorService}'s.
 */
public class EventExecutorServices
{
	/**
	 * Handler methods are found through the MethodEventExecutor default annotation, EventHandler,
	 * and the reactor itself is supplied later through setEventReactor.
	 */
	public static <ER> EdtEventExecutorService<ER> asEdtMethod(final EventRecorder eventRecorder)
	{
		EventExecutor<ER> executor = new MethodEventExecutor<ER>(eventRecorder);
		return new EdtEventExecutorService<ER>(executor);
	}

	/**
	 * Same as above, except that handler methods are the reactor methods carrying
	 * handlerAnnotation instead of EventHandler.
	 */
	public static <ER> EdtEventExecutorService<ER> asEdtMethod(final Class<? extends Annotation> handlerAnnotation, final EventRecorder eventRecorder)
	{
		EventExecutor<ER> executor = new MethodEventExecutor<ER>(handlerAnnotation, eventRecorder);
		return new EdtEventExecutorService<ER>(executor);
	}

	public static <ER extends HierarchicalStateMachine> EdtEventExecutorService<ER> asEdtStateMachine(final ER stateMachine)
	{
		EventExecutor<ER> executor = new StateMachineEventExecutor<ER>(stateMachine);
		return new EdtEventExecutorService<ER>(executor);
	}

	/**
	 * No machine is bound yet: the executor holds null, and dispatching an event before
	 * setEventReactor supplies one throws NullPointerException.
	 */
	public static <ER extends HierarchicalStateMachine> EdtEventExecutorService<ER> asEdtStateMachine()
	{
		EventExecutor<ER> executor = new StateMachineEventExecutor<ER>();
		return new EdtEventExecutorService<ER>(executor);
	}

	/**
	 * Uses a {@link MethodEventExecutor} to execute events.
	 * 
	 * @param <ER>
	 *            type of the event reactor
	 * @return new ThreadEventExecutorService
	 */
	public static <ER> ThreadEventExecutorService<ER> asActiveMethod(final String name, final EventRecorder eventRecorder)
	{
		return new ThreadEventExecutorService<ER>(name, new MethodEventExecutor<ER>(eventRecorder));
	}

	/**
	 * With a shared thread given, the result is a SharedThreadEventExecutorService that registers
	 * itself with that thread when started, although the declared return type is still
	 * ThreadEventExecutorService.
	 */
	public static <ER> ThreadEventExecutorService<ER> asActiveMethod(final String name,
			final EventRecorder eventRecorder,
			final SharedEventExecutorThread sharedThread)
	{
		return new SharedThreadEventExecutorService<ER>(name, new MethodEventExecutor<ER>(eventRecorder), sharedThread);

	}

	/**
	 * Uses a {@link MethodEventExecutor} to execute events.
	 * 
	 * @param <ER>
	 *            type of the event reactor
	 * @return new ThreadEventExecutorService
	 */
	public static <ER> ThreadEventExecutorService<ER> asActiveMethod(final String name, final int capacity, final EventRecorder eventRecorder)
	{
		return new ThreadEventExecutorService<ER>(name, capacity, new MethodEventExecutor<ER>(eventRecorder));
	}

	/**
	 * Uses the given queue for event storage and a
	 * {@link MethodEventExecutor} to execute events.
	 * 
	 * @param <ER>
	 *            type of the event reactor
	 * @return new ThreadEventExecutorService
	 */
	public static <ER> ThreadEventExecutorService<ER> asActiveMethod(final String name,
			final BlockingQueue<Object> eventQueue,
			final EventRecorder eventRecorder)
	{
		return new ThreadEventExecutorService<ER>(name, eventQueue, new MethodEventExecutor<ER>(eventRecorder));
	}

	/**
	 * Uses a {@link StateMachineEventExecutor} to execute events.
	 * 
	 * @param <ER>
	 *            type of the state machine
	 * @return new ThreadEventExecutorService
	 */
	public static <ER extends HierarchicalStateMachine> ThreadEventExecutorService<ER> asActiveStateMachine(final ER stateMachine)
	{
		// The service is named after the machine's getName(), so the machine must be non-null
		// here.
		return new ThreadEventExecutorService<ER>(stateMachine.getName(), new StateMachineEventExecutor<ER>(stateMachine));
	}

	public static <ER extends HierarchicalStateMachine> ThreadEventExecutorService<ER> asActiveStateMachine(final ER stateMachine,
			final int capacity)
	{
		return new ThreadEventExecutorService<ER>(stateMachine.getName(), capacity, new StateMachineEventExecutor<ER>(stateMachine));
	}

	/**
	 * Takes an explicit name because no machine exists yet to supply one.
	 */
	public static <ER extends HierarchicalStateMachine> ThreadEventExecutorService<ER> asActiveStateMachine(final String name)
	{
		return new ThreadEventExecutorService<ER>(name, new StateMachineEventExecutor<ER>());
	}

	public static <ER extends HierarchicalStateMachine> ThreadEventExecutorService<ER> asActiveStateMachine(final String name,
			final int capacity)
	{
		return new ThreadEventExecutorService<ER>(name, capacity, new StateMachineEventExecutor<ER>());
	}

	public static <ER extends HierarchicalStateMachine> ThreadEventExecutorService<ER> asActiveStateMachine(final ER stateMachine,
			final BlockingQueue<Object> eventQueue)
	{
		return new ThreadEventExecutorService<ER>(stateMachine.getName(), eventQueue, new StateMachineEventExecutor<ER>(stateMachine));
	}

	/**
	 * Leaves the machine unset like the name-only variant above, and ties the service to
	 * sharedThread.
	 */
	public static <ER extends HierarchicalStateMachine> ThreadEventExecutorService<ER> asActiveStateMachine(final String name,
			final SharedEventExecutorThread sharedThread)
	{
		return new SharedThreadEventExecutorService<ER>(name, new StateMachineEventExecutor<ER>(), sharedThread);
	}
}
