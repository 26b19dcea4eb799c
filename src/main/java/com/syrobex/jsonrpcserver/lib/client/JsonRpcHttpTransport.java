/*
 * Client side of a JSON-RPC exchange over HTTP, run as an actor. The public request and
 * registration calls wrap their arguments in a transport event, tell it to the actor and return
 * that event's future. The actor's handlers either post the request over HTTP on a separate thread
 * pool, or register a local callback service with the remote side. Callbacks from the remote side
 * arrive as web service events; they are parsed, passed to the registered receiver and always
 * answered with an empty HTTP response. The map of callback services is read and written only
 * inside these handlers.
 */
package com.syrobex.jsonrpcserver.lib.client;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.web.WebServiceActorRef;
import com.syrobex.tools.lib.concurrent.actor.web.events.CreateServiceContextEvent;
import com.syrobex.tools.lib.concurrent.actor.web.events.DeleteServiceContextEvent;
import com.syrobex.tools.lib.concurrent.actor.web.events.HttpResponseEvent;
import com.syrobex.tools.lib.concurrent.actor.web.events.WebServiceEvent;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpec;
import com.syrobex.tools.lib.rpc.client.RpcServiceSpecFactory;
import com.sun.net.httpserver.HttpExchange;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class JsonRpcHttpTransport extends Actor<JsonRpcHttpTransport, ThreadEventExecutorService<JsonRpcHttpTransport>> implements JsonRpcTransport {
	/**
	 * Key under which the client id is added to the named parameters of every outgoing request.
	 */
	static final String CLIENT_ID = "clientId";
	/**
	 * Registration parameter that carries the callback timeout, sent only when the proxy class
	 * declares the field named below.
	 */
	static final String CALLBACK_CONNECTION_TIMEOUT_PARAM_NAME = "callbackConnectionTimeoutMillis";
	static final String CALLBACK_CONNECTION_TIMEOUT_FIELD_NAME = "CALLBACK_CONNECTION_TIMEOUT_MILLIS";

	private final String mHostname;
	private final int mPort;
	private final String mAuthentication;
	private final String mClientId;
	private final WebServiceActorRef mWebServiceActor;
	/**
	 * Maps a local service name to the receiver for callbacks on it. Registration fills it,
	 * deregistration empties it, and the web service handler reads it; it is a plain HashMap used
	 * only from event handlers.
	 */
	private final Map<String, EventReceiver> mServiceToActorRefMap = Maps.newHashMap();
	/**
	 * Blocking HTTP round trips run here, so a slow remote does not hold up the actor's event
	 * handling.
	 */
	private final ExecutorService mRequestExecutor = ThreadCache.getUnderlyingThreadCache();

	public JsonRpcHttpTransport(String hostname,
								 int port,
								 String authentication,
								 String clientId,
								 WebServiceActorRef webServiceActor,
								 EventRecorder eventRecorder) {
		// The actor name is built from host and port, for example
		// "JsonRpcHttpTransport_localhost_8080"; it is computed twice because fields cannot be
		// used before super() returns.
		super(getName(hostname, port), null, EventExecutorServices.asActiveMethod(getName(hostname, port), eventRecorder), eventRecorder);

		// authenthenticate calls equals on this value, so it must not be null.
		Preconditions.checkNotNull(authentication);

		mHostname = hostname;
		mPort = port;
		mAuthentication = authentication;
		mClientId = clientId;
		mWebServiceActor = webServiceActor;
	}

	private void logTrace(String description, String eventLevelUuid) {
		getEventRecorder().info(eventLevelUuid, "[{1}] {2}",
				getEventRecorder().newArgument("name", getName()),
				getEventRecorder().newArgument("message", description));
	}

	public InetSocketAddress getInetSocketAddress() {
		return new InetSocketAddress(mHostname, mPort);
	}

	@Override
	public void start() {
		// Marked daemon before super.start(), so the actor's thread does not keep the JVM alive on
		// its own.
		getEventExecutorService().setDaemon(true);

		super.start();

		logTrace("RPC Transport started.", "62507173-5f30-4beb-97d4-3bad00195069");
	}

	@Override
	public void close() {
		stop();

		logTrace("RPC Transport closed.", "62507173-5f30-4beb-97d4-3bad00195069");
	}

	@Override
	public String getClientId() {
		return mClientId;
	}

	@Override
	public boolean authenthenticate(String authentication) {
		// Exact, case-sensitive match; a null argument yields false.
		return mAuthentication.equals(authentication);
	}

	/**
	 * Exceptions thrown while handling events land here and are only logged; a future that the
	 * failed handler had not yet completed stays pending.
	 */
	@EventExecutorService.ExecutionExceptionHandler
	public void handleException(Throwable exception) {
		getEventRecorder().error("c8e17d1a-a92c-48b4-aec0-55315523c3ce", exception,
				"{1}] Unexcpected exception occured.",
				getEventRecorder().newArgument("name", getName()));
	}

	@Override
	public ListenableFuture<JSONRPC2Response> sendRequest(RpcServiceSpec<JSONRPC2Request> serviceSpec, JSONRPC2Request request) {
		// The returned future is completed later, either by the request executor or by a handler.
		TransportEvent event = new SendRequestEvent(serviceSpec, request);
		tell(event);
		return event.mResponse;
	}

	@Override
	public ListenableFuture<JSONRPC2Response> registerEventReceiver(RpcServiceSpec<JSONRPC2Request> serviceSpec, EventReceiver eventReceiver) {
		TransportEvent event = new RegisterEventReceiverEvent(serviceSpec, eventReceiver);
		tell(event);
		return event.mResponse;
	}

	@Override
	public ListenableFuture<JSONRPC2Response> deregisterEventReceiver(RpcServiceSpec<JSONRPC2Request> serviceSpec) {
		TransportEvent event = new DeregisterEventReceiverEvent(serviceSpec);
		tell(event);
		return event.mResponse;
	}

	@EventHandler
	public final void handle(SendRequestEvent event) {
		sendAsyncRequest(event.mServiceSpec, event.mRequest, event.mResponse);
	}

	@EventHandler
	public void handle(RegisterEventReceiverEvent event) {
		RpcServiceSpec<JSONRPC2Request> serviceSpec = event.mServiceSpec;
		EventReceiver eventReceiver = event.mEventReceiver;

		// The local service name keys both the receiver map and the web server context path, so
		// registration cannot proceed without it.
		Optional<String> maybeServiceName = serviceSpec.getLocalServiceName();
		if (!maybeServiceName.isPresent()) {
			event.mResponse.setException(new IllegalArgumentException("Cannot register an EventReceiver without a local service."));
			return;
		}

		// Create the parameters needed to inform the remote to register with us.
		Map<String, Object> paramMap = ((JsonRpcSimpleServiceSpec) serviceSpec).createNamedParams(null, true);
		// The callback address advertised to the remote is the web service actor's listening
		// socket, not this transport's target host and port.
		InetSocketAddress socketAddress = mWebServiceActor.getInetSocketAddress();
		paramMap.put("host", socketAddress.getAddress().getHostAddress());
		paramMap.put("callbackPort", socketAddress.getPort());
		paramMap.put("service", maybeServiceName.get());
		paramMap.put("authentication", mAuthentication);
		// The field value is read as a string and converted with Integer.valueOf, so a non-numeric
		// value throws NumberFormatException here.
		String callbackTimeout = RpcServiceSpecFactory.findField(serviceSpec.getProxyClass(), CALLBACK_CONNECTION_TIMEOUT_FIELD_NAME);
		if (callbackTimeout != null) {
			paramMap.put(CALLBACK_CONNECTION_TIMEOUT_PARAM_NAME, Integer.valueOf(callbackTimeout));
		}

		// The caller's future completes with the remote's reply to the registration. The map entry
		// and web context below are set up without waiting for that reply.
		sendAsyncRequest(serviceSpec, serviceSpec.createRequest("registerEventCallbackClient", paramMap), event.mResponse);

		// Map the local service name to the event receiver so that, when the remote
		// calls back with the event, we can get it here and send it to the EventReceiver.
		mServiceToActorRefMap.put(maybeServiceName.get(), eventReceiver);

		// Register the context path with the web server
		// so that callbacks get called correctly...
		mWebServiceActor.tell(new CreateServiceContextEvent(maybeServiceName.get(), this));
	}

	@EventHandler
	public void handle(DeregisterEventReceiverEvent event) {
		Optional<String> maybeServiceName = event.mServiceSpec.getLocalServiceName();
		if (!maybeServiceName.isPresent()) {
			event.mResponse.setException(new IllegalArgumentException("Cannot deregister an EventReceiver without a local service."));
			return;
		}

		// Deregistration is purely local: no request is sent, so the remote is not told to stop
		// calling back.
		String serviceName = maybeServiceName.get();
		if (!mServiceToActorRefMap.containsKey(serviceName)) {
			event.mResponse.setException(new IllegalStateException("Local service " + serviceName + " is not registered."));
			return;
		}

		// Remove the context path from the web server...
		mWebServiceActor.tell(new DeleteServiceContextEvent(serviceName, this));

		// Unmap the local service name to the event receiver.
		mServiceToActorRefMap.remove(serviceName);

		// A success response with id 0 and a null result is built locally to complete the caller's
		// future.
		JSONRPC2Response response = new JSONRPC2Response(0);
		response.setResult(null);
		event.mResponse.set(response);
	}

	@EventHandler
	final public void handle(WebServiceEvent event) {
		// The sender is answered in the finally block on every path, including the early returns.
		// So even a request for a service this transport does not own gets an empty response.
		HttpExchange httpExchange = event.mHttpExchange;
		EventRecorder eventRecorder = getEventRecorder();

		String service = event.mService;
		try {
			EventReceiver eventReceiver;
			if ((eventReceiver = mServiceToActorRefMap.get(service)) == null) {
				// Not for us, ignore this message.
				return;
			}

			String requestJSON = getJsonRequest(httpExchange);
			if (requestJSON == null) {
				// This should not happen. It means an item was on the HttpExchange queue
				// for a service that belongs to this transport, but the JSON could not be
				// extracted.
				eventRecorder.warn("6ead8e73-1fa6-4d67-9604-7067ad8011ca",
						"{1}] handle was unable to retrieve a json request from the HttpExchange. This is unexpected. Service={2}",
						eventRecorder.newArgument("name", getName()), eventRecorder.newArgument("service", event.mService));
				return;
			}

			JSONRPC2Request request;
			if ((request = JSONRPC2Request.parse(requestJSON)) == null) {
				// The JSON2RPC parser could not translate the JSON into an actual request. This
				// might be because the Content-Type was not set properly or the string could
				// not be parsed based upon JSON rules.
				eventRecorder.warn("a479914c-46ed-11e7-a919-92ebcb67fe33",
						"{1}] The HttpExchange json request could not be properly parsed into a JSON-RPC 2.0 request. Service={2}",
						eventRecorder.newArgument("name", getName()),
						eventRecorder.newArgument("service", event.mService));
				return;
			}

			// Dispatch the request to the registered event receiver.
			eventReceiver.receive(request);
		} catch (Throwable t) {
			// The message of the wrapped cause is preferred; for example, an IOException wrapping
			// a parse error logs the parse error's message.
			String cause = t.getCause() != null ? t.getCause().getMessage() : t.getMessage();
			eventRecorder.error("e0efc968-28bf-4ee0-9242-156f2aa012ee", t,
					"{1}] handle failed. Service={2} Cause={3}",
					eventRecorder.newArgument("name", getName()), eventRecorder.newArgument("service", event.mService),
					eventRecorder.newArgument("cause", cause));
		} finally {
			// An empty body is sent back whether dispatch succeeded, was skipped or failed; the
			// receiver's outcome is never returned to the remote.
			event.mSender.tell(new HttpResponseEvent(event.mSender, httpExchange, ""));
		}
	}

	@Override
	protected JsonRpcHttpTransport getInitialBehavior(String arg0) {
		return this;
	}

	private static String getName(String hostname, int port) {
		return "JsonRpcHttpTransport_" + hostname + "_" + port;
	}

	/**
	 * Reads the parameter map that the web server stores in the exchange's "parameters" attribute.
	 * For non-POST requests the JSON is the parameter named "application/json". For POST requests
	 * it is the "body" parameter, and only when Content-Type is exactly "application/json". So
	 * "application/json; charset=utf-8" returns null. A missing attribute also returns null.
	 */
	public static String getJsonRequest(HttpExchange httpExchange) throws IOException {
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) httpExchange.getAttribute("parameters");
		if (params == null) {
			return null;
		}
		if (!"post".equalsIgnoreCase(httpExchange.getRequestMethod())) {
			return params.get("application/json");
		}
		return isJsonContentType(httpExchange) ? params.get("body") : null;
	}

	private static boolean isJsonContentType(HttpExchange httpExchange) {
		// The comparison is with the whole header value, not with its media type alone.
		return StringCheck.stringsEqual("application/json", httpExchange.getRequestHeaders().getFirst("Content-Type"));
	}

	/**
	 * Completes the given future on the request executor, with the parsed reply or with the thrown
	 * error.
	 */
	private void sendAsyncRequest(RpcServiceSpec<JSONRPC2Request> serviceSpec, JSONRPC2Request request, SettableFuture<JSONRPC2Response> response) {
		mRequestExecutor.execute(() -> sendRequest(serviceSpec, request, response));
	}

	private void sendRequest(RpcServiceSpec<JSONRPC2Request> serviceSpec, JSONRPC2Request request, SettableFuture<JSONRPC2Response> response) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL("HTTP", mHostname, mPort,
					new StringBuilder("/").append(serviceSpec.getRemoteServiceName()).toString()).openConnection();
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Any failure, including a checkArgument rejection or a parse error, goes to the
			// future instead of the caller.
			response.set(sendRequest(connection, request));
		} catch (Throwable t) {
			response.setException(t);
		} finally {
			if (connection != null) {
				// Disconnect runs on every path, so no connection is left open after a failed
				// exchange.
				connection.disconnect();
			}
		}
	}

	private JSONRPC2Response sendRequest(HttpURLConnection connection, JSONRPC2Request request) throws IOException, JSONRPC2ParseException {
		// The request's own named parameter map is modified in place. A request with positional or
		// no parameters fails the precondition.
		Map<String, Object> namedParams = request.getNamedParams();
		// The client id is added to the named parameters of every request.
		Preconditions.checkArgument(namedParams != null);
		namedParams.put(CLIENT_ID, mClientId);

		// The validated parameter string is used here only for the debug log line.
		String paramString = JsonRpcSimpleServiceSpec.validateParams(request.getMethod(), namedParams);
		String requestString = request.toJSONString();

		EventRecorder eventRecorder = getEventRecorder();

		// getBytes uses the platform default charset; Content-Length counts these bytes, not the
		// characters of the string.
		byte[] outputBytes = requestString.getBytes();
		connection.setRequestProperty("Content-Length", "" + Integer.toString(outputBytes.length));
		connection.setRequestMethod("POST");

		// Closing the output stream when the try block ends sends the body before the response is
		// read.
		try (DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream())) {
			outputStream.write(outputBytes);
			outputStream.flush();
		}

		final JSONRPC2Response jsonResult = getResponse(connection);
		// The result is logged at debug level; the raw JSON of the response itself is not logged.
		eventRecorder.tag(DebugEventRecorder.PrintType.DEBUG)
					 .info("a5f89135-e8bf-4c52-842c-49697eafce49",
							 "{1}] sendRequest: {2} {3}({4}), return={5}",
							 eventRecorder.newArgument("name", getName()),
							 eventRecorder.newArgument("url", connection.getURL().toString()),
							 eventRecorder.newArgument("method", request.getMethod()),
							 eventRecorder.newArgument("params", paramString),
							 eventRecorder.newArgument("response", jsonResult.getResult()));

		return jsonResult;
	}

	private static JSONRPC2Response getResponse(HttpURLConnection connection) throws IOException, JSONRPC2ParseException {
		try (InputStream in = connection.getInputStream()) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
				// Lines are joined with '\r' after each one. For example, the body "{\n}" becomes
				// "{\r}\r", which stays valid JSON because '\r' is whitespace.
				StringBuffer stringBuffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuffer.append(line);
					stringBuffer.append('\r');
				}
				return JSONRPC2Response.parse(stringBuffer.toString());
			}
		}
	}

	/**
	 * Each event owns a fresh future, which the public methods return before the actor has
	 * processed the event.
	 */
	static class TransportEvent {
		public final RpcServiceSpec<JSONRPC2Request> mServiceSpec;
		public final SettableFuture<JSONRPC2Response> mResponse;

		public TransportEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec) {
			mServiceSpec = serviceSpec;
			mResponse = SettableFuture.create();
		}
	}

	static class SendRequestEvent extends TransportEvent {
		/**
		 * The request's named parameters are later changed in place when the client id is added.
		 */
		JSONRPC2Request mRequest;

		public SendRequestEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec, JSONRPC2Request request) {
			super(serviceSpec);
			mRequest = request;
		}
	}

	@VisibleForTesting
	static class RegisterEventReceiverEvent extends TransportEvent {
		public final EventReceiver mEventReceiver;

		public RegisterEventReceiverEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec, EventReceiver eventReceiver) {
			super(serviceSpec);
			// The receiver is checked on the caller's thread when the event is built, so a null
			// receiver fails before anything is told to the actor.
			mEventReceiver = Preconditions.checkNotNull(eventReceiver);
		}
	}

	/**
	 * Carries only the spec, since deregistration needs no more than the spec's local service
	 * name.
	 */
	static class DeregisterEventReceiverEvent extends TransportEvent {
		public DeregisterEventReceiverEvent(RpcServiceSpec<JSONRPC2Request> serviceSpec) {
			super(serviceSpec);
		}
	}
}
