/*
 * Runs an actor that receives JSON-RPC requests and hands them to a callback handler built from
 * the service spec. start queues a RegisterEvent, so registration with the transport runs on the
 * actor's executor, and stop asks the handler to unregister. Each request must pass, in order,
 * checks for named params, an authentication field the transport accepts, and a data field before
 * the handler invokes the method with the data array. All instances share one executor thread
 * created when the class loads.
 */
package com.syrobex.jsonrpcserver.lib.client;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.InfoGranularity;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.DedicatedSharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.syrobex.tools.lib.rpc.client.RpcCallbackHandler;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minidev.json.JSONArray;

public class JsonRpcCallbackActor extends Actor<JsonRpcCallbackActor, ThreadEventExecutorService<JsonRpcCallbackActor>>
{
	/**
	 * Keys in the request's named params: DATA holds the JSONArray of call arguments and
	 * AUTHENTICATION the credential passed to the transport.
	 */
	static final String				DATA = "data";
	static final String				AUTHENTICATION = "authentication";

	final static SharedEventExecutorThread mEventExecutorThread = DedicatedSharedEventExecutorThread.create("JsonRpcCallbackActorThread");

	private static final String 					NAME					= "JsonRpcCallbackActor";
	private final JsonRpcTransport					mTransport;
	private final RpcCallbackHandler<JSONRPC2Request, JSONRPC2Response>			mRpcCallbackHandler;

	static {
		// Set once for the shared thread, so it does not keep the JVM alive at exit.
		mEventExecutorThread.setDaemon(true);
	}

	/**
	 * Passes a null executor; how the callback handler treats null is decided inside
	 * RpcCallbackHandler.
	 */
	public JsonRpcCallbackActor(final RpcServiceSpec<JSONRPC2Request> rpcServiceSpec, JsonRpcTransport transport, EventRecorder er) throws IOException, JSONRPC2ParseException, IllegalArgumentException, IllegalAccessException {
		this(rpcServiceSpec, null, transport, er);
	}

	public JsonRpcCallbackActor(final RpcServiceSpec<JSONRPC2Request> rpcServiceSpec, final Executor executor,
		JsonRpcTransport transport, EventRecorder er) throws IOException, JSONRPC2ParseException, IllegalArgumentException, IllegalAccessException {
		// The spec must carry a local service name, or getName throws IllegalArgumentException
		// before any field is set; the same name labels the actor and its executor binding.
		super(getName(rpcServiceSpec.getLocalServiceName()), null, EventExecutorServices.asActiveMethod(getName(rpcServiceSpec.getLocalServiceName()), er, mEventExecutorThread), er);

		mTransport = transport;
		// Handler creation comes after super returns; registration only starts later, through
		// start.
		mRpcCallbackHandler = new RpcCallbackHandler<JSONRPC2Request, JSONRPC2Response>(rpcServiceSpec, executor);
	}

	@Override
	public void start() {
		super.start();
		//Here, we'll send a message to ourselves explicitly triggering a call to the handle(RegisterEvent) method
		//which will in turn register the Event Callback Handler instance
		this.tell(new RegisterEvent());
	}

	@Override
	public void stop() {
		// The actor stops first; unregistration is asynchronous and its outcome is only logged, so
		// stop returns before the transport answers.
		super.stop();

		if (mRpcCallbackHandler != null) {
			//here, we'll use the mRpcCallbackHandler instance to deregister the callbacks according to the transport
			Futures.addCallback(mRpcCallbackHandler.unregister(mTransport), new FutureCallback<JSONRPC2Response>() {
					@Override
					public void onSuccess(JSONRPC2Response result) {
						final EventRecorder eventRecorder = getEventRecorder();
						eventRecorder.info("0bca6cda-c597-40fc-92ae-2a883f0c7998", "" +
							"{1}] Successfully deregister the Event Callback handler when stopping actor.",
							eventRecorder.newArgument("name", getName())
							);
					}

					// A failed unregistration is logged at info level with its cause and never
					// rethrown, so it cannot undo or block the stop.
					public void onFailure(Throwable t) {
						final EventRecorder eventRecorder = getEventRecorder();
						eventRecorder.info("42b70e7b-01d6-42f0-884e-745f9b16ee2c", t, "" +
							"{1}] Failed to deregister the Event Callback handler when stopping actor.",
							eventRecorder.newArgument("name", getName())
						);
					}
			});
		}
	}

	@Override
	protected JsonRpcCallbackActor getInitialBehavior(final String name)
	{
		// The actor is its own behavior, so the EventHandler methods of this class receive its
		// messages.
		return this;
	}

	private static String getName(final Optional<String> localServiceName) {
		// An absent name fails with IllegalArgumentException; for a local service name X the
		// result is JsonRpcCallbackActor_X.
		Preconditions.checkArgument(localServiceName.isPresent());
		return NAME + "_" + localServiceName.get();
	}

	@EventExecutorService.ExecutionExceptionHandler
	public void exceptionOccured(final Exception e) {
		logException("Execution exception", e);
	}

	@EventHandler
	public final void handle(final JSONRPC2Request request) {
		final String method = request.getMethod();
		final Map<String, Object> args = request.getNamedParams();
		final EventRecorder eventRecorder = getEventRecorder();
		final NamedValue actorCEV = eventRecorder.newArgument("name", getName());
		final NamedValue methodCEV = eventRecorder.newArgument("method", method);
		//check data
		if (args == null) {
			// Only named params are read, so a request with positional or no params is dropped
			// with this warning.
			eventRecorder.warn("e66f48a4-13e6-4ed4-805e-e3c1244524d5", "{1}] Json request is missing named parameters, method={2}.",
				actorCEV, methodCEV);
			return;
		}

		// A copy without the authentication entry is what gets logged, so the credential stays out
		// of every warning and error below while args keeps it for the checks.
		final Map<String, Object> loggedArgs = new HashMap<String, Object>(args);
		loggedArgs.remove(AUTHENTICATION);
		final NamedValue argsCEV = eventRecorder.newArgument("args", loggedArgs.toString());
		// Any Throwable in the dispatch, including a ClassCastException when data is not a
		// JSONArray, is logged as an error and swallowed, so one bad request does not reach the
		// executor's exception handler.
		try {
			//check authentication
			if (!args.containsKey(AUTHENTICATION)) {
				eventRecorder.warn("6c03e8c1-9938-4a97-b471-c657d6085bcb", "{1}] missing authentication field in json request method={2} args={3}.",
					actorCEV, methodCEV, argsCEV);
				return;
			}

			// The authentication value is turned into a string with toString whatever its JSON
			// type.
			if (!mTransport.authenthenticate(args.get(AUTHENTICATION).toString())) {
				eventRecorder.warn("f85b85ed-6d1e-44e6-afbe-03f209e859cf", "{1}] authentication failed for json request method={2} args={3}.",
					actorCEV, methodCEV, argsCEV);
				return;
			}

			// A null result counts as missing whether the key is absent or maps to JSON null.
			final Object data = args.get(DATA);
			if (data == null) {
				eventRecorder.warn("3b599f9e-9bb0-400a-bc37-04fb54e4a4ad", "{1}] missing data field in json request method={2} args={3}.",
					actorCEV, methodCEV, argsCEV);
				return;
			}

			// The request's method name and its data array go to the callback handler, along with
			// the recorder for its own logging.
			mRpcCallbackHandler.invoke(method, (JSONArray)data, eventRecorder);
		} catch (final Throwable e) {
			eventRecorder.error("3db1b584-e3bb-4d7b-a708-d7cf8591bc86", e,
				"{1}] failed to handle json request method={2} args={3}.",
				actorCEV, methodCEV, argsCEV);
		}
	}

	@EventHandler
	public final void handle(ShutdownEvent event) {
		// Stopping here also starts the asynchronous unregistration done in stop.
		stop();
	}

	/**
	 * When receiving an instance of this event, we'll initiate the registration of this Event Callback handler (this)
	 * to the remote jsonRpcServer (via the mTransport instance and mRpcCallbackHandler.register() method)
	 * @param event the registration trigger
	 */
	@EventHandler
	public final void handle(RegisterEvent event) {
		if (mRpcCallbackHandler == null) {
			//No callback handler yet, so re-introduce this event to the actor's mailbox.
			tell(event);
		} else {
			// Registration is asynchronous and receives this actor; success is only logged, at
			// minutia granularity.
			Futures.addCallback(mRpcCallbackHandler.register(mTransport, this), new FutureCallback<JSONRPC2Response>() {
					@Override
					public void onSuccess(JSONRPC2Response result) {
						final EventRecorder eventRecorder = getEventRecorder();
						eventRecorder.tag(InfoGranularity.minutia)
							.info("f43b467b-790f-4093-b812-0e9952de91e1", "{1}] Registered the Event Callback handler.",
								eventRecorder.newArgument("name", getName())
								);
					}

					@Override
					public void onFailure(Throwable t) {
						// A failed registration stops the actor before the error is logged, and
						// that stop also attempts an unregistration.
						stop();
						final EventRecorder eventRecorder = getEventRecorder();
						eventRecorder.error("e801f777-cad7-4807-8e2c-5fdcfc92320e", t, "" +
							"{1}] Failed to register the Event Callback handler. Stopping actor."
							,eventRecorder.newArgument("name", getName())
							);
					}
			});
		}
	}

	/**
	 * Shared error path that tags each entry with the actor name and the short message.
	 */
	private void logException(final String message, final Exception e) {
		final EventRecorder eventRecorder = getEventRecorder();
		eventRecorder.error("60f0f9f3-9716-4bcd-a487-9ab91a5ae518", e, "{1}] {2}",
			eventRecorder.newArgument("name", getName()), eventRecorder.newArgument("message", message)
			);
	}

	/**
	 * Marker message with no fields; only its type routes it to the RegisterEvent handler.
	 */
	static class RegisterEvent {
	}
}
