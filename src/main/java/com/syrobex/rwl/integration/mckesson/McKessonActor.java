/*
 * Drives a hierarchical state machine, run on a shared executor thread, that obtains an RPC proxy
 * of McKessonComControl and connects it. The machine starts in INITIALIZE_COM and publishes a
 * status request for the "JsonRpcServer" RPC server. The reply moves it to GET_PROXY, which asks
 * the event bus for a proxy. The proxy then moves it to CONNECT_TO_COM, which calls connect on the
 * proxied control. Success ends in COM_CONNECTED and publishes a connected event carrying the
 * control; failures end in COM_NOT_INSTALLED or RPC_SERVER_DOWN. The proxy field is shared by the
 * states that fetch, use and release it.
 */
package com.syrobex.rwl.integration.mckesson;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.lib.logging.DebugEventRecorder.PrintType;
import com.syrobex.tools.lib.concurrent.actor.ActiveStateMachineActor;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService.TimeOutHandler;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.CreateRpcProxyEvent;
import com.syrobex.tools.lib.rpc.client.RpcInvocationError;
import com.syrobex.tools.lib.rpc.client.RpcProxy;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent;
import com.syrobex.tools.lib.rpc.client.RpcServerStatusEvent.Status;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.EventStatus;
import com.syrobex.tools.lib.statemachine.FinalState;
import com.syrobex.tools.lib.statemachine.HierarchicalStateMachine;
import com.syrobex.tools.lib.statemachine.InitialState;
import com.syrobex.tools.lib.statemachine.ReturnStatus;
import com.syrobex.tools.lib.statemachine.State;
import com.syrobex.tools.lib.statemachine.StateEntryHandler;
import com.syrobex.tools.lib.statemachine.StateEventHandler;
import com.syrobex.tools.lib.statemachine.StateMachineBuildingException;
import com.syrobex.tools.lib.statemachine.States;
import com.syrobex.win32com.ComControl;
import com.syrobex.win32com.ComControl.ComControlException;
import com.syrobex.win32com.McKessonComControl;

import java.util.concurrent.atomic.AtomicInteger;

public class McKessonActor extends ActiveStateMachineActor {

	/**
	 * Shared by all instances to give each actor a distinct suffix: the first is named
	 * "McKessonActor1", the second "McKessonActor2".
	 */
	private static AtomicInteger mInstance = new AtomicInteger(0);

	static final String TOP = "top";

	static final String INITIALIZE_COM = "INITIALIZE_COM";
	static final String GET_PROXY = "GET_PROXY";
	static final String CONNECT_TO_COM = "CONNECT_TO_COM";
	static final String COM_CONNECTED = "COM_CONNECTED";
	static final String COM_DISCONNECTED = "COM_DISCONNECTED";

	static final String COM_NOT_INSTALLED = "COM_NOT_INSTALLED";
	static final String RPC_SERVER_DOWN = "RPC_SERVER_DOWN";

	/**
	 * Built once and reused by logException and logError, while logTrace and logDebug build a
	 * fresh "name" argument on each call.
	 */
	private final NamedValue<String> mActorName;

	private McKessonActor(String actorName, EventBus eventBus, ThreadEventExecutorService<HierarchicalStateMachine> executorService, EventRecorder eventRecorder) {
		super(actorName, eventBus, executorService, eventRecorder);
		mActorName = eventRecorder.newArgument("actor", getName());
	}

	/**
	 * Wraps the shared thread in an executor service for an active state machine under the actor's
	 * name.
	 */
	private McKessonActor(String actorName, SharedEventExecutorThread sharedEventExecutorThread, EventBus eventBus, EventRecorder eventRecorder) {
		this(actorName, eventBus, EventExecutorServices.asActiveStateMachine(actorName, sharedEventExecutorThread), eventRecorder);
	}

	/**
	 * Takes its name from the class name plus the next counter value, so each actor gets a new
	 * number.
	 */
	public McKessonActor(EventBus eventBus, SharedEventExecutorThread sharedEventExecutorThread, EventRecorder eventRecorder) {
		this(McKessonActor.class.getSimpleName() + mInstance.incrementAndGet(), sharedEventExecutorThread, eventBus, eventRecorder);
	}

	@Override
	protected HierarchicalStateMachine getInitialBehavior(String restrictedName) {
		return new StateMachine(restrictedName, getEventRecorder());
	}

	/**
	 * False before the behavior has started; true only while the current state is COM_CONNECTED.
	 */
	public boolean isConnected() {
		return getBehavior().isStarted() && getBehavior().isInState(COM_CONNECTED);
	}

	/**
	 * Uses the cause's message, or "unknown" when the exception has no cause.
	 */
	final void logException(String message, String eventId, Throwable e) {
		EventRecorder eventRecorder = getEventRecorder();
		String causeName = e.getCause() != null ? e.getCause().getMessage() : "unknown";
		eventRecorder.error(eventId, "[{1}] {2}, cause={3}", mActorName, eventRecorder.newArgument("message", message + ": " + e.getMessage()),
				eventRecorder.newArgument("cause", causeName));
	}

	final void logTrace(String message, String eventId) {
		EventRecorder eventRecorder = getEventRecorder();
		eventRecorder.info(eventId, "[{1}] {2}", eventRecorder.newArgument("name", getName()), eventRecorder.newArgument("message", message));
	}

	final void logError(String message, String eventId) {
		EventRecorder eventRecorder = getEventRecorder();
		eventRecorder.error(eventId, "[{1}] {2}", mActorName, eventRecorder.newArgument("message", message));
	}

	final void logDebug(String message) {
		EventRecorder eventRecorder = getEventRecorder();
		eventRecorder.tag(PrintType.DEBUG).info("3ee9ecd5-fec9-41da-82ed-1da0368391d2", "[{1}] {2}",
				eventRecorder.newArgument("name", getName()), eventRecorder.newArgument("message", message));
	}

	/**
	 * Lets callers run code on the actor's thread; only COM_CONNECTED has a handler for it.
	 */
	public static final class McKessonCallbackEvent implements Runnable {

		private final Runnable mRunnable;

		public McKessonCallbackEvent(Runnable runnable) {
			mRunnable = runnable;
		}

		@Override
		public void run() {
			mRunnable.run();
		}
	}

	/**
	 * Published on entry to COM_CONNECTED; mComControl is the object returned by the proxy.
	 */
	public static class McKessonComConnectedEvent {

		public final ActorRef mActor;
		public final McKessonComControl mComControl;

		McKessonComConnectedEvent(ActorRef actor, McKessonComControl comControl) {
			mActor = actor;
			mComControl = comControl;
		}
	}

	public static class McKessonComDriverNotInstalledEvent {

		// Sent when the ComControl is not able to load the McKesson COM library
	}

	public static class McKessonDisconnectEvent {

		// When received, the McKesson COM control is closed and its proxy released
	}

	/**
	 * GET_PROXY and CONNECT_TO_COM are children of INITIALIZE_COM; all other states hang directly
	 * from TOP.
	 */
	@States(states = { @State(name = McKessonActor.INITIALIZE_COM, parent = McKessonActor.TOP),
			@State(name = McKessonActor.GET_PROXY, parent = McKessonActor.INITIALIZE_COM),
			@State(name = McKessonActor.CONNECT_TO_COM, parent = McKessonActor.INITIALIZE_COM),
			@State(name = McKessonActor.COM_CONNECTED, parent = McKessonActor.TOP),
			@State(name = McKessonActor.COM_DISCONNECTED, parent = McKessonActor.TOP),
			@State(name = McKessonActor.RPC_SERVER_DOWN, parent = McKessonActor.TOP),
			@State(name = McKessonActor.COM_NOT_INSTALLED, parent = McKessonActor.TOP), })

	public class StateMachine extends AbstractStateMachine {

		// Set when GET_PROXY receives a proxy, read by CONNECT_TO_COM and COM_CONNECTED, released
		// and cleared by disconnect. Nulled again on every GET_PROXY entry.
		private RpcProxy mRpcProxy;

		public StateMachine(String restrictedName, EventRecorder eventRecorder) throws StateMachineBuildingException {
			super(restrictedName, eventRecorder);
		}

		@TimeOutHandler
		public void timeout(int timeoutInSeconds) {
			if (isInState(McKessonActor.RPC_SERVER_DOWN) || isInState(McKessonActor.INITIALIZE_COM)) {
				McKessonActor.this.logDebug("Trying to reconnect to McKesson");
				McKessonActor.this.publish(new RpcServerStatusEvent("JsonRpcServer"));
			}
		}

		@InitialState(init = McKessonActor.INITIALIZE_COM)
		public final void initial() {
			// nothing to do
		}

		@FinalState
		public final void close() {
			McKessonActor.this.stop();
		}

		@StateEventHandler(state = McKessonActor.TOP)
		public EventStatus top(ShutdownEvent event) {
			McKessonActor.this.logTrace("Disconnected from McKesson COM Driver. Shutting down actor.", "846e8ab0-72d3-49d7-887d-d972b079795c");
			return transitionTo("close");
		}

		@StateEventHandler(state = McKessonActor.TOP)
		public EventStatus top(ComControlException e) {
			McKessonActor.this.logException("McKesson communication error", "f927c038-84c6-406c-aeab-46ca0af49aef", e);
			Throwable t = e.getCause();
			if (t instanceof RpcInvocationError) {
				return transitionTo(McKessonActor.RPC_SERVER_DOWN);
			} else {
				return transitionTo(McKessonActor.INITIALIZE_COM);
			}
		}

		@StateEventHandler(state = McKessonActor.TOP)
		public EventStatus top(RpcServerStatusEvent e) {
			if (!e.mName.equals("JsonRpcServer")) {
				return ReturnStatus.HANDLED;
			}
			if (e.mStatus == Status.UNAVAILABLE) {
				return transitionTo(McKessonActor.COM_NOT_INSTALLED);
			} else if (e.mStatus == Status.DISCONNECTED) {
				return transitionTo(McKessonActor.RPC_SERVER_DOWN);
			} else if (e.mStatus == Status.CONNECTED) {
				return transitionTo(McKessonActor.INITIALIZE_COM);
			} else {
				return ReturnStatus.HANDLED;
			}
		}

		@StateEntryHandler(state = McKessonActor.INITIALIZE_COM)
		public final void initializeEntry() {
			McKessonActor.this.logTrace("Trying to reconnect to McKesson...", "aa37ae87-7035-4c0e-b78f-84d80cb3e145");
			McKessonActor.this.publish(new RpcServerStatusEvent("JsonRpcServer"));
		}

		@StateEventHandler(state = McKessonActor.INITIALIZE_COM)
		public EventStatus initialize(RpcServerStatusEvent e) {
			if (e.mName.equals("JsonRpcServer") && e.mStatus != Status.REQUEST_STATUS) {
				switch (e.mStatus) {
				case UNAVAILABLE:
					return transitionTo(McKessonActor.COM_NOT_INSTALLED);
				case DISCONNECTED:
					return transitionTo(McKessonActor.RPC_SERVER_DOWN);
				default:
					return transitionTo(McKessonActor.GET_PROXY);
				}
			} else {
				return ReturnStatus.HANDLED;
			}
		}

		@StateEntryHandler(state = McKessonActor.GET_PROXY)
		public final void getProxyEntry() {
			mRpcProxy = null;
			McKessonActor.this.publish(new CreateRpcProxyEvent(McKessonActor.this, McKessonComControl.class, null));
		}

		@StateEventHandler(state = McKessonActor.GET_PROXY)
		public EventStatus getProxy(RpcProxy rpcProxy) {
			mRpcProxy = rpcProxy;
			return transitionTo(McKessonActor.CONNECT_TO_COM);
		}

		@StateEntryHandler(state = McKessonActor.CONNECT_TO_COM)
		public void connectEntry() {
			ComControl comControl = (ComControl) mRpcProxy.get();
			try {
				McKessonActor.this.logTrace("Trying to connect to the McKesson COM Driver...", "58117ac1-cbb0-4404-ac73-422d391125c5");
				comControl.connect();
				McKessonActor.this.logTrace("Connected to the McKesson COM Driver", "ced7c276-b72d-4e54-a69c-71b20d36916e");
				initToState(McKessonActor.COM_CONNECTED);
			} catch (Throwable t) {
				McKessonActor.this.logException("McKesson drivers not installed properly on this workstation.", "de6fa9bf-0b9a-423b-bcef-c9adbfb23839", t);
				initToState(McKessonActor.COM_NOT_INSTALLED);
			}
		}

		@StateEntryHandler(state = McKessonActor.COM_CONNECTED)
		public void comConnectedEntry() {
			McKessonActor.this.publish(new McKessonComConnectedEvent(McKessonActor.this, (McKessonComControl) mRpcProxy.get()));
		}

		@StateEventHandler(state = McKessonActor.COM_CONNECTED)
		public EventStatus callback(McKessonCallbackEvent mckessonCallbackEvent) {
			mckessonCallbackEvent.run();
			return ReturnStatus.HANDLED;
		}

		@StateEventHandler(state = McKessonActor.COM_CONNECTED)
		public EventStatus disconnect(McKessonDisconnectEvent e) {
			McKessonActor.this.logTrace("Disconnecting the McKesson COM control", "e026a4f5-eccb-461c-ba55-28dab71b072a");
			ComControl comControl = mRpcProxy != null ? (ComControl) mRpcProxy.get() : null;
			if (comControl != null) {
				try {
					comControl.close();
				} catch (ComControlException ex) {
					// Just log. There is not much we can do
					McKessonActor.this.logException("Cannot disconnect McKesson COM control", "4b9b2d7f-33d9-4d1c-9edc-ff05b2ea7960", ex);
				}
				mRpcProxy.release();
				mRpcProxy = null;
			}
			McKessonActor.this.logTrace("McKesson COM control disconnected", "ccad6188-6f96-49e6-80c1-0954de4e04f0");
			return transitionTo(McKessonActor.COM_DISCONNECTED);
		}

		@StateEntryHandler(state = McKessonActor.RPC_SERVER_DOWN)
		public final void rpcServerDownEntry() {
			McKessonActor.this.logError("Lost communication with JSonRpcServer.", "aaa28400-fb0c-4593-9af8-a506918db2d1");
		}

		@StateEventHandler(state = McKessonActor.RPC_SERVER_DOWN)
		public EventStatus rpcServerDown(RpcServerStatusEvent e) {
			if (!e.mName.equals("JsonRpcServer")) {
				return ReturnStatus.HANDLED;
			}
			if (e.mStatus == Status.UNAVAILABLE) {
				return transitionTo(McKessonActor.COM_NOT_INSTALLED);
			} else if (e.mStatus == Status.DISCONNECTED) {
				return ReturnStatus.HANDLED;
			} else {
				return transitionTo(McKessonActor.INITIALIZE_COM);
			}
		}

		@StateEntryHandler(state = McKessonActor.COM_NOT_INSTALLED)
		public final void comNotInstalledEntry() {
			McKessonActor.this.logTrace("McKesson COM functionality won't be available.", "96b28329-5ae4-4170-9491-a9584753e694");
			McKessonActor.this.publish(new McKessonComDriverNotInstalledEvent());
		}
	}
}
