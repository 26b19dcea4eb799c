package com.syrobex.jxbrowser;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * {@link RpcHandlers} handles messages communicated across the eventBus. It keeps track of registered handlers to
 * support rpc operations. It encapsulates both rpc requests and responses. Handlers for messages are called on the same
 * thread as messages are sent on (except of course for async handlers that handle messages on background threads)
 *
 */
public class RpcHandlers implements Destroyable {

   /** A map of methods to their respective handlers. */
   private final Map<String, AbstractRpcRequestHandler<?>> mRequestHandlers;
   /** A map to map requestIds to their responseHandlers. */
   private final Map<String, RpcResponseHandler> mResponseHandlers;
   /** A map to map commands to their registered command handlers. */
   private final Map<String, RpcCommandHandler> mCommandHandlers;

   /** An immutable map of the different handler caches to help in adding handlers. */
   private final ImmutableMap<MessageType, Map<String, ? extends AbstractRpcHandler>> mHandlers;

   /** The eventBus to send responses to requests. */
   private final JxBrowserEventBus mEventBus;

   /** All the subscriptions corresponding to the keys in the mHandlers Map. */
   private final CompositeSubscription mSubscriptions;

   /**
    * One plain HashMap per message type, each keyed by message selector. None of them is
    * synchronized.
    */
   public RpcHandlers(JxBrowserEventBus eventBus) {
      mRequestHandlers = new HashMap<>();
      mResponseHandlers = new HashMap<>();
      mCommandHandlers = new HashMap<>();

      // Lets addHandler pick the right map from the handler's type.
      mHandlers = ImmutableMap.<MessageType, Map<String, ? extends AbstractRpcHandler>> builder()
            .put(MessageType.Request, mRequestHandlers)
            .put(MessageType.Response, mResponseHandlers)
            .put(MessageType.Command, mCommandHandlers)
            .build();

      mEventBus = Objects.requireNonNull(eventBus);
      mSubscriptions = new CompositeSubscription();
   }

   /**
    * Destroys this handler, removing all registered message handlers.
    */
   @Override
   public void destroy() {
      // Unsubscribing first marks this instance destroyed and runs each kept handler's removal.
      // Clearing afterwards also drops handlers whose entry was already gone from the composite.
      mSubscriptions.unsubscribe();
      mHandlers.values().forEach(m -> m.clear());
   }

   /**
    * @return whether this handler has been destroyed and cannot accept any further handlers.
    */
   public boolean isDestroyed() {
      return mSubscriptions.isUnsubscribed();
   }

   /**
    * Adds a handler for the messages matching its message selector.
    * 
    * @param handler
    *           the handler to add
    * @param <H>
    *           the type parameter of the handler being registered
    * @return a {@link Subscription} which can be used to remove the handler.
    */
   public <H extends AbstractRpcHandler> Subscription addHandler(final H handler) {
      checkNotDestroyed();
      // The unchecked cast lets any handler type go into its own map. The map is chosen only by
      // getType(), so the handler's class must match its type.
      Map<String, AbstractRpcHandler> handlers = (Map<String, AbstractRpcHandler>) Objects
            .requireNonNull(mHandlers.get(handler.getType()));
      // A selector may be used once per message type. The same selector under different types is
      // allowed.
      Preconditions.checkState(
            !handlers.containsKey(handler.getMessageSelector()),
            "A [" + handler.getType()
                  + "] handler has already been registered for the selector: [" + handler.getMessageSelector() + "]");
      handlers.put(handler.getMessageSelector(), handler);

      /* keep the selector so the handler can be removed when the subscription is unsubscribed */
      final String key = handler.getMessageSelector();
      // Removal is by key, so this removes whichever handler is under that selector when
      // unsubscribed.
      Subscription subscription = Subscriptions.create(() -> {
         AbstractRpcHandler removedHandler = handlers.remove(key);
      });
      // Kept so that destroy() removes every other handler; response handlers are dropped when
      // destroy() clears the maps.
      if (handler.getType() != MessageType.Response) {
         mSubscriptions.add(subscription);
      }
      return subscription;
   }

   /**
    * Handles the message accordingly. If there is a handler for the message, the handler will receive the message.
    * Other wise if it is a {@link Request}, the requester will be notified that there is no corresponding handler.
    * 
    * @param message
    *           to be handled.
    */
   public void handleMessage(final Message message) {
      // Handling after destroy throws IllegalStateException, which the bus's handleMessage catches
      // and logs.
      checkNotDestroyed();

      final MessageContent content = message.getContent();

      if (content instanceof Request) {
         handleRequest((Request) message.getContent());
      } else if (content instanceof Response) {
         handleResponse((Response) content);
      } else if (content instanceof Command) {
         handleCommand((Command) content);
      } else {
         DebugUtilities.printError("Ignored the unknown messageContent: " + content);
      }
   }

   /**
    * Handles the request if there is a corresponding handler.
    * 
    * @param request
    *           to handle
    */
   private void handleRequest(final Request request) {
      AbstractRpcRequestHandler<?> handler = mRequestHandlers.get(request.getMethod());
      if (handler == null) {
         // An unknown method is answered with a failure response, so the requester's Single errors
         // instead of waiting.
         mEventBus
               .sendResponse(request.fail("No handler could be found for the Method: [" + request.getMethod() + "]"));
         return;
      }

      // Async request handlers must be AsyncRpcRequestHandler instances. Otherwise the cast throws
      // before any reply is sent.
      if (handler.isAsync()) {
         handleRequestAsync(request, (AsyncRpcRequestHandler) handler);
      } else {
         handleRequestSync(request, handler);
      }
   }

   /**
    * Handles a request using the given async handler. It will send errors if the handler fails
    * 
    * @param request
    *           to handle.
    * @param handler
    *           the async handler used to handle the request
    */
   private void handleRequestAsync(final Request request, final AsyncRpcRequestHandler handler) {
      try {
         // Every emitted value is sent as its own Result response with the request's id. An
         // observable that completes without emitting sends nothing. Replies are sent on whatever
         // thread the observable emits on.
         Observable<Response> response = handler.handleRequest(request).map(request::complete);
         response.subscribe(
               responseContent -> mEventBus.sendResponse(responseContent),
               throwable -> logAndSendFailure(request, handler, throwable));
      } catch (Exception e) {
         // Covers failures thrown while building the observable, before any subscription.
         logAndSendFailure(request, handler, e);
      }
   }

   /**
    * Logs the exception with information pertaining to the request handling that failed, then sends back the response
    * to the request that an error occurred.
    * 
    * @param request
    *           the request being handled
    * @param handler
    *           the handler that failed
    * @param e
    *           the exception that occurred
    */
   private void logAndSendFailure(final Request request, final AbstractRpcHandler handler, final Throwable e) {
      // The failure reply carries the exception's message and simple class name back to the
      // requester.
      DebugUtilities.printException("Failed to handle request(" + request + ") with handler: " + handler, e);
      mEventBus
            .sendResponse(request.fail("Failed to handle request: [" + request.getId() + "] due to an exception: ["
                  + e.getMessage() + "] exception type: [" + e.getClass().getSimpleName() + "]"));
   }

   /**
    * Handles a request on the current thread.
    * 
    * @param request
    *           to handle.
    * @param handler
    *           the sync handler used to handle the request
    */
   private void handleRequestSync(final Request request, final AbstractRpcRequestHandler<?> handler) {
      try {
         Object result = handler.handleRequest(request);
         mEventBus.sendResponse(request.complete(result));
      } catch (final Throwable e) {
         logAndSendFailure(request, handler, e);
      }
   }

   /**
    * Handles the response if there is a corresponding handler registered against the request.
    * 
    * @param response
    *           the response to handle.
    */
   private void handleResponse(final Response response) {
      RpcResponseHandler handler = mResponseHandlers.get(response.getId());

      if (handler == null) {
         DebugUtilities.printError("Response: [" + response + "] has no handler.");
         return;
      }
      // Removed before invoking, so a response completes its request once. A second response with
      // the same id is only logged as having no handler.
      mResponseHandlers.remove(response.getId());

      try {
         // A failing response handler is only logged, since a response cannot itself be answered.
         handler.handleResponse(response);
      } catch (Exception e) {
         DebugUtilities.printException("Failed to handle the response: [" + response + "]", e);
      }
   }

   /**
    * Handles the command if there is a corresponding handler.
    * 
    * @param command
    *           to handle.
    */
   private void handleCommand(final Command command) {
      RpcCommandHandler handler = mCommandHandlers.get(command.getCommand());
      if (handler == null) {
         // Commands have no reply channel, so an unknown command is only logged.
         DebugUtilities.printError("No command handler defined to for the command: [" + command + "]");
         return;
      }

      try {
         handler.handleCommand();
      } catch (Exception e) {
         DebugUtilities.printException("Failed to handle the command: [" + command + "]", e);
      }
   }

   private void checkNotDestroyed() {
      // This guard also protects handleMessage, even though its message mentions adding.
      Preconditions.checkState(!isDestroyed(), "Cannot add a handler after being destroyed");
   }
}
