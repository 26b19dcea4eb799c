/*
 * Runs an HTTP server as an actor. Constructing or starting it queues a StartHttpServerEvent,
 * whose handler binds and starts a server at the given address once. Service actors register URL
 * paths through CreateServiceContextEvent, and each request on such a path goes through a
 * ParameterFilter and is forwarded as a WebServiceEvent to that service actor, which answers with
 * an HttpResponseEvent. Responses are written on ThreadCache threads and counted in
 * mPendingResponses. Stopping queues a ShutdownEvent whose handler waits for that count to reach
 * zero, then stops the server and the actor.
 */
package com.syrobex.tools.lib.concurrent.actor.web;

import com.google.common.base.Preconditions;
import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.ActorRef;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.actor.ThreadEventExecutorService;
import com.syrobex.tools.lib.concurrent.actor.web.events.CreateServiceContextEvent;
import com.syrobex.tools.lib.concurrent.actor.web.events.DeleteServiceContextEvent;
import com.syrobex.tools.lib.concurrent.actor.web.events.HttpResponseEvent;
import com.syrobex.tools.lib.concurrent.actor.web.events.WebServiceEvent;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.event.ShutdownEvent;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class WebServiceActor extends Actor<WebServiceActor, ThreadEventExecutorService<WebServiceActor>> implements
		WebServiceActorRef {

	/**
	 * Shared by all instances, so two actors on the same port still get distinct name suffixes.
	 */
	private static final AtomicInteger mInstance = new AtomicInteger(0);

	private static int instanceNumber() {
		return mInstance.getAndIncrement();
	}

	private static final String NAME = "WebServiceActor";

	private final InetSocketAddress mInetSocketAddress;

	/**
	 * Counts responses submitted to the thread cache that have not finished; decremented in a
	 * finally, so a failed write still releases the wait in stopHttpServer.
	 */
	final AtomicInteger mPendingResponses = new AtomicInteger(0);

	/**
	 * Set only on the actor thread by startHttpServer; while it is null, the request and context
	 * handlers ignore their events.
	 */
	private HttpServer mHttpServer = null;

	public WebServiceActor(InetSocketAddress inetSocketAddress, EventBus eventBus,
			SharedEventExecutorThread sharedThread, EventRecorder eventRecorder) throws IOException {
		// Each getName call takes a new instance number, so for the first actor the actor name
		// ends in _0 and the executor name in _1.
		super(getName(inetSocketAddress.getPort()), eventBus, EventExecutorServices.asActiveMethod(
				getName(inetSocketAddress.getPort()), eventRecorder, sharedThread), eventRecorder);
		mInetSocketAddress = inetSocketAddress;
		// The start is queued rather than run here, so the server is bound on the actor thread;
		// start() queues another, which the handler's null check turns into a no-op.
		tell(new StartHttpServerEvent());
	}

	@Override
	public final InetSocketAddress getInetSocketAddress() {
		return mInetSocketAddress;
	}

	@Override
	public void start() {
		super.start();
		if (mInetSocketAddress != null) {
			tell(new StartHttpServerEvent());
		}
	}

	@Override
	public void stop() {
		// With an address, shutdown goes through the queue, so events already queued are handled
		// before the server stops.
		if (mInetSocketAddress != null) {
			tell(new ShutdownEvent());
		} else {
			super.stop();
		}
	}

	@Override
	protected WebServiceActor getInitialBehavior(String name) {
		return this;
	}

	/**
	 * Performs the actual shutdown of the actor: stops the HTTP server once all pending responses
	 * have been sent, then stops this actor.
	 * 
	 * @param event
	 *            the shutdown event.
	 */
	@EventHandler
	public final void handle(ShutdownEvent event) {
		// Blocks the actor thread until queued responses are written, and only then stops the
		// actor itself.
		stopHttpServer();

		super.stop();
	}

	@EventHandler
	public final void handle(StartHttpServerEvent event) {
		// Ignores the second start request queued by start() after the constructor's.
		if (mHttpServer == null) {
			startHttpServer();
		}
	}

	@EventHandler
	public final void handle(final HttpResponseEvent event) {
		// Only responses whose sender is this actor are written; handleHttpExchange sets itself as
		// sender.
		if (this != event.mSender) {
			return;
		}
		if (mHttpServer == null) {
			return;
		}
		// Send the resulting HTTP response from an outside thread to unblock this actor thread from
		// executing the service.
		mPendingResponses.incrementAndGet();
		// The counter is raised before submit, so stopHttpServer cannot see zero while this
		// response is still queued.
		ThreadCache.getUnderlyingThreadCache().submit(new Runnable() {
			@Override
			public void run() {
				try {
					httpResponse(event);
				} finally {
					mPendingResponses.decrementAndGet();
				}
			}
		});
	}

	@EventHandler
	public final void handle(final CreateServiceContextEvent event) {
		if (mHttpServer == null) {
			return;
		}

		try {
			// Service "orders" maps to "/orders"; removing any earlier context first lets
			// re-registering a service replace its handler.
			String contextPath = "/" + event.mServiceName;
			try {
				mHttpServer.removeContext(contextPath);
			} catch (Exception e) {
				// Ignore: there may be no existing context to remove.
			}
			HttpContext context = mHttpServer.createContext(contextPath);
			// Each context gets its own ParameterFilter, which stores the parsed query and any
			// POST body line in the exchange's "parameters" attribute before the handler runs.
			context.getFilters().add(new ParameterFilter());
			context.setHandler(new HttpHandler() {
				@Override
				public void handle(HttpExchange httpExchange) throws IOException {
					// Runs on the HTTP server's thread, not the actor thread; it only posts
					// events.
					handleHttpExchange(httpExchange, event.mServiceContextActor);
				}
			});
		} finally {
			// In a finally, so the service actor receives the event even if creating the context
			// throws.
			event.mServiceContextActor.tell(event);
		}
	}

	@EventHandler
	public final void handle(final DeleteServiceContextEvent event) {
		if (mHttpServer == null) {
			return;
		}

		try {
			// Delete the service's HTTP context.
			String contextPath = "/" + event.mServiceName;
			try {
				mHttpServer.removeContext(contextPath);
			} catch (Exception e) {
				// Unlike creation, a failed removal is logged.
				logException("Failed to delete the service HTTP context.", e);
			}
		} finally {
			// Forward the delete service event to the service actor.
			event.mServiceContextActor.tell(event);
		}
	}

	final void handleHttpExchange(HttpExchange httpExchange, ActorRef serviceContextActor) {
		URI requestUri = httpExchange.getRequestURI();
		// "/orders/list" splits into "", "orders", "list", so tokens[1] is the first segment; "/"
		// splits into an empty array and yields no service.
		String[] tokens = requestUri.getPath().split("/");
		String service = null;
		if (tokens.length >= 2) {
			service = tokens[1];
		}

		if (service != null) {
			serviceContextActor.tell(new WebServiceEvent(service, this, httpExchange));
		} else {
			// Sent to this actor itself, so the response passes the sender check in
			// handle(HttpResponseEvent).
			tell(new HttpResponseEvent(this, httpExchange, "Invalid URI: " + requestUri));
		}
	}

	/**
	 * Runs on a ThreadCache thread, so a slow client does not block the actor.
	 */
	final void httpResponse(HttpResponseEvent event) {
		OutputStream outputStream = null;
		try {
			// Allow for remote cross-origin resource sharing access.
			Headers headers = event.mHttpExchange.getResponseHeaders();
			// Allows any origin, the three listed methods and the X-Requested-With header, with
			// preflight results cached for 86400 seconds.
			headers.add("Access-Control-Allow-Origin", "*");
			headers.add("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
			headers.add("Access-Control-Allow-Headers", "X-Requested-With");
			headers.add("Access-Control-Max-Age", "86400");

			// Start transmission of an HTTP response. Use a 0 response length to send an
			// arbitrary amount of data.
			event.mHttpExchange.sendResponseHeaders(event.mResponseCode, 0);

			// The response body can only be obtained after sending the response headers.
			outputStream = event.mHttpExchange.getResponseBody();

			// Transmit the body content from the response.
			outputStream.write(event.mResponse.getBytes());
			// getBytes() above encodes the body in the platform's default charset.
			outputStream.flush();
		} catch (IOException e) {
			logException("Failed to send HTTP response.", e);
		} finally {
			// The exchange and stream are closed only when the event asks for it, even after a
			// failed write; otherwise both stay open.
			if (event.mClose) {
				event.mHttpExchange.close();
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						// Nothing can be done about this...
					}
				}
			}
		}
	}

	private static String getName(int port) {
		// Port 8080 and instance number 3 give "WebServiceActor_port_8080_3".
		return NAME + "_port_" + port + "_" + instanceNumber();
	}

	private void logException(String message, Exception exception) {
		EventRecorder eventRecorder = getEventRecorder();
		// The fixed string is the event id; {1} and {2} take the actor name and the message.
		eventRecorder.error(
				"3f731829-7ae3-46e3-aad9-d7fa0299ef2c",
				exception,
				"[{1}] {2}",
				new EmitterArgument[] { eventRecorder.newArgument("name", getName()),
						eventRecorder.newArgument("message", message) });
	}

	private void logTrace(String message, String traceId) {
		EventRecorder eventRecorder = getEventRecorder();
		// The caller's traceId is used as the event id.
		eventRecorder.info(traceId, "[{1}] {2}", new EmitterArgument[] { eventRecorder.newArgument("name", getName()),
				eventRecorder.newArgument("message", message) });
	}

	private void startHttpServer() {
		if (mInetSocketAddress == null) {
			return;
		}

		// Ensures at most one server per actor.
		Preconditions.checkState(mHttpServer == null);
		try {
			logTrace("About to create HTTP server to listen for requests on " + mInetSocketAddress,
					"1d1eede7-5ea9-489d-bef6-54158f421a84");

			// create() returns an unbound server; a backlog of 0 in bind means the system default
			// backlog.
			mHttpServer = HttpServer.create();
			mHttpServer.bind(mInetSocketAddress, 0);
			mHttpServer.start();

			logTrace("HTTP server listening on " + mInetSocketAddress, "cc82c8ef-845e-414d-bd15-6b8857399dba");
		} catch (IOException e) {
			logException("Failed to start the HttpServer.", e);
		}
	}

	private void stopHttpServer() {
		if (mHttpServer == null) {
			return;
		}

		logTrace("Attempting to stop the HTTP Server: waiting for pending responses to be sent.",
				"4b769927-0a2a-448f-9899-5721d96f78e2");
		// Polls every 10 ms on the actor thread, with no time limit.
		while (mPendingResponses.get() > 0) {
			LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
		}
		logTrace("All pending responses have been sent.", "ff96e58f-4706-410f-8f8b-bef1d2e508eb");

		// A delay of 0 closes the server at once without waiting for open exchanges, which is why
		// pending responses are drained first.
		mHttpServer.stop(0);
		logTrace("HTTP server stopped.", "28baa5b2-67e1-4cab-a469-dce1482dffe0");
	}

}
