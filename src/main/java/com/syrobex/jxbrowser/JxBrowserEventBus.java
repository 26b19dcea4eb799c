package com.syrobex.jxbrowser;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.reflection.ReflectionUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * {@link JxBrowserEventBus} is an event bus meant to allow communication between Java and Javascript
 * running on a JxBrowserWebView.
 * <p>
 * Features of the event bus are:
 * <ul>
 * <li> Property Synchronization </li>
 * <li> Request to Java </li>
 * <li> Response from Java </li>
 * <li> Command to Java</li>
 * </ul>
 */
public class JxBrowserEventBus implements Destroyable {

   /** The message key used to build the rpc property methods. */
   private static final String PROPERTY_MESSAGE_KEY = "property";

   /** The message key of the connect rpc method. */
   public static final String CONNECT_TO_PROPERTY_REQUEST = "connect";
   /** The message key of the disconnect rpc command. */
   public static final String DISCONNECT_FROM_PROPERTY_COMMAND = "disconnect";
   /** The message key of the property changed request. */
   public static final String PROPERTY_CHANGED_REQUEST = "changed";

   /** The thread against which handling of requests and callbacks will occur. */
   private final Invoker mInvoker;
   /** Used to mark messages this instance publishes. */
   private final String mSenderId;

   /** Used to generate debug log messages. */
   private final LogMessageGenerator mMessageGenerator;
   /** Bridge from Java to Javascript. */
   private final JSEventBusBridge mEventBusBridge;

   /** Used to serialize/deserialize objects sent across the eventBus. */
   private final ObjectMapper mObjectMapper;

   /** Handles forwarding messages to their expected handlers. */
   private final RpcHandlers mHandlers;
   /** A set of all registered properties. Used to ensure A property can only be registered once per id. */
   private final Set<String> mRegisteredPropertyIds;

   /**
    * Subscription to the bridge's message stream. destroy() cancels it first, so no message
    * reaches handlers after they are cleared.
    */
   private final Subscription mMessageHandlerSubscription;

   /**
    * 
    * Constructor
    * 
    * @param senderName
    *           the name up the sender, used for logging
    * @param invoker
    *           the thread against which requests should be processed
    */
   public JxBrowserEventBus(final String senderName, final Invoker invoker) {
      this(senderName, invoker, new JSEventBusBridge());
   }

   @VisibleForTesting
   public JxBrowserEventBus(final String senderName, final Invoker invoker, final JSEventBusBridge eventBusBridge) {
      mInvoker = Objects.requireNonNull(invoker);
      // The sender id is senderName plus "-" plus the simple class name, e.g. "viewer" gives
      // "viewer-JxBrowserEventBus". Incoming messages carrying this id are dropped, so two buses
      // built with the same senderName ignore each other's messages.
      mSenderId = Objects.requireNonNull(senderName) + "-" + this.getClass().getSimpleName();

      mEventBusBridge = Objects.requireNonNull(eventBusBridge);

      mObjectMapper = new ObjectMapper();

      mRegisteredPropertyIds = new HashSet<>();

      mMessageGenerator = LogMessageGenerator.createDefaultMessageGenerator(this.getClass(), senderName);

      mHandlers = new RpcHandlers(this);

      // Messages that fail to parse come back as null and are filtered out, as are messages this
      // instance published itself. observeOn moves all handling onto the invoker, so handler
      // lookups and replies happen there.
      mMessageHandlerSubscription = mEventBusBridge.getMessageStream()
            .map(rawMessage -> this.parseMessage(rawMessage))
            .filter(message -> message != null && !message.getSender().equals(mSenderId))
            .observeOn(Schedulers.from(invoker::invoke))
            .subscribe(message -> this.handleMessage(message));
   }

   /**
    * Convenience method to handle a message and catch exceptions if they occur.
    * 
    * @param message
    *           the message to handle.
    */
   private void handleMessage(final Message message) {
      // An exception escaping into the subscriber would end the message subscription and stop all
      // further handling, so every failure is logged here instead.
      try {
         DebugUtilities.printTrace(generateMessage("Received: " + message.toString()));
         mHandlers.handleMessage(message);
      } catch (final Exception e) {
         DebugUtilities.printException("Failed to handle message: " + message, e);
      }
   }

   /**
    * Wrapper for {@link LogMessageGenerator#generateMessage(String)}
    * 
    * @param propertyChanged
    *           see method referred to.
    * 
    * @return see method referred to.
    */
   private String generateMessage(final String propertyChanged) {
      return mMessageGenerator.generateMessage(propertyChanged);
   }

   @Override
   public void destroy() {
      // Incoming messages are stopped before the handlers are destroyed. A message reaching a
      // destroyed RpcHandlers would fail its not-destroyed check.
      mMessageHandlerSubscription.unsubscribe();
      mHandlers.destroy();
      mEventBusBridge.destroy();
   }

   JSEventBusBridge getEventBusBridge() {
      return mEventBusBridge;
   }

   /**
    * Registers all methods in the provided api object that are annotated with the {@link RpcHandler} annotation.
    * 
    * @param api
    *           the object to register handlers for.
    * 
    * @return a {@link Subscription} which can be used to unregister all handlers for methods in the provided api.
    */
   public Subscription registerApi(final Object api) {
      // Each @RpcHandler method becomes a request handler run against mInvoker. Registration is
      // eager. If one selector is already taken, the handlers registered before it stay registered
      // and no subscription is returned for them.
      List<Subscription> handlerSubscriptions = ReflectionUtils
            .getAnnotatedMethods(api.getClass(), RpcHandler.class) //
            .stream() //
            .map(method -> AbstractRpcRequestHandler.createRequestHandler(method, api, mInvoker)) //
            .map(handler -> registerHandler(handler)) //
            .collect(Collectors.toList());
      // Unsubscribing the composite removes every handler registered from this api in one call.
      return new CompositeSubscription(handlerSubscriptions.toArray(new Subscription[handlerSubscriptions.size()]));
   }

   /**
    * Registers a handler for a request/command using the handler provided. All messages that match
    * {@link AbstractRpcHandler#getMessageSelector()} will be given to this handler. Please ensure that the provided
    * handler has no conflicting message selectors. An exception will occur A messageSelector is already registered for
    * the key.
    * 
    * @param handler
    *           the handler to add.
    * @param <H>
    *           the type parameter of the {@link AbstractRpcHandler} subclass being registered.
    * @return a {@link Subscription} which can be used to remove the handler.
    */
   public <H extends AbstractRpcHandler> Subscription registerHandler(final H handler) {
      return mHandlers.addHandler(handler);
   }

   /**
    * Registers the provided task to be executed when the given method is received. This method will be run on the
    * eventBus thread, so it is important that it is mindful and will not block the UI thread for too long.
    * 
    * @param method
    *           the method the task will be run under.
    * @param task
    *           the task used to handle the request.
    * @return a {@link Subscription} which can be used to unregister the given task from handling requests.
    */
   public Subscription registerSyncRequestHandler(final String method, final Task<Object[], ?> task) {
      return registerHandler(new SyncRpcRequestHandler(method, task));
   }

   /**
    * Registers the provided task to handle the given method. The task will handle the request in a background thread
    * and still reply. In order to know when the response should be sent, the returned Observable should be eventually
    * terminated if it is not going to handle the task like SingleEmit.onValue or onError.
    * 
    * @param method
    *           the method the task will be run under.
    * @param task
    *           the task used to handle the request. This task should return an Observable which should eventually emit a
    *           response.
    * @return a {@link Subscription} which can be used to unregister the given task from handling requests.
    */
   public Subscription registerAsyncRequestHandler(
         final String method,
         final Task<Object[], Observable<Object>> task) {
      return registerHandler(new AsyncRpcRequestHandler(method, task));
   }

   /**
    * Registers a given runnable to be executed when a command message is received on the provided method. This runnable
    * will be run on the eventBus thread, so it is important that it is mindful and will not block the UI thread for too
    * long.
    * 
    * @param method
    *           the method the runnable will listen to.
    * @param runnable
    *           the runnable to execute when a command message is received.
    * @return a {@link Subscription} which can be used to unregister the given runnable from handling commands.
    */
   public Subscription registerSyncCommandHandler(String method, Runnable runnable) {
      return registerHandler(new RpcCommandHandler(method, false, runnable));
   }

   /**
    * Registers a given runnable to be executed when a command message is received on the provided method. This runnable
    * will be run on another thread, so the eventBus will continue to process messages even if this runnable runs for a
    * long time.
    * 
    * @param method
    *           the method the runnable will listen to.
    * @param runnable
    *           the runnable to execute when a command message is received.
    * @return a {@link Subscription} which can be used to unregister the given runnable from handling commands.
    */
   public Subscription registerAsyncCommandHandler(String method, Runnable runnable) {
      return registerHandler(new RpcCommandHandler(method, true, runnable));
   }

   /**
    * Sends the provided request across the eventBus.
    * 
    * @param request
    *           the request to send.
    * @return a Single which will emit the response or an error.
    */
   public Single<Response> sendRequest(final Request request) {
      // An AsyncSubject delivers only its final value after completion, so the Single gets exactly
      // one response or one error.
      final AsyncSubject<Response> subject = AsyncSubject.create();

      // The response handler is keyed by the request id and is registered before sending, so a
      // reply cannot arrive before something is waiting for it. It stays registered until a
      // response with that id arrives or the bus is destroyed.
      mHandlers.addHandler(new RpcResponseHandler(request.getId(), response -> {
         if (response.getResponseType() == Response.ResponseType.Result) {
            subject.onNext(response);
            subject.onCompleted();
         } else {
            // Any response type other than Result, including a missing one, fails the Single. The
            // response content's text becomes the exception message.
            subject.onError(new BrowserException(response.getContent().toString()));
         }
      }));

      sendMessage(request, MessageType.Request);
      return subject.toSingle();
   }

   /**
    * Sends a response across the eventBus.
    * 
    * @param response
    *           to send.
    */
   public void sendResponse(final Response response) {
      sendMessage(response, MessageType.Response);
   }

   /**
    * Sends a command across the eventBus.
    * 
    * @param command
    *           the command to send.
    */
   public void sendCommand(final Command command) {
      sendMessage(command, MessageType.Command);
   }

   /**
    * @return the ids for all properties currently registered.
    */
   @VisibleForTesting
   ImmutableSet<String> getRegisteredPropertyIds() {
      return ImmutableSet.copyOf(mRegisteredPropertyIds);
   }

   /**
    * Registers the provided {@link RxProperty} to be syncable across the eventBus. Properties registered under this
    * scheme, will only be ready to synchronize once the webApp has sent a connect request. During this request, the
    * JxBrowserEventBus will respond with an empty Response. after this request changes to the property will cause a
    * {@link Request} to be made to allow for synchronization.
    * 
    * Note: A single property can only be registered with one. Calling registerProperty multiple times with property's
    * of the same id will cause an exception to occur.
    * 
    * @param property
    *           the property to be synchronized.
    * @param propertyId
    *           the id used to identify the property. this will be hard coded on both Java and Javascript.
    * @param <M>
    *           the type parameter of the rx property being registered.
    * @return a {@link Subscription} used to unregister the provided property such that it will no longer be
    *         synchronized.
    */
   public <M> Subscription registerProperty(final RxProperty<M> property, final String propertyId) {
      // A second registration with the same id throws IllegalStateException. The id is freed only
      // when the returned subscription is unsubscribed.
      Preconditions.checkState(
            !mRegisteredPropertyIds.contains(propertyId),
            "A property is already registered with the id: " + propertyId);
      mRegisteredPropertyIds.add(propertyId);

      final CompositeSubscription subscriptionHandle = new CompositeSubscription();

      final String connectToPropertyMethod = buildPropertyRpcMethodString(propertyId, CONNECT_TO_PROPERTY_REQUEST);

      // This flag becomes true when the webApp itself asked to disconnect, so tearing down does
      // not echo a disconnect command back.
      final AtomicBoolean shouldForgetProperty = new AtomicBoolean(false);
      // Nothing is synchronized until the webApp sends connect. The handler returns null as an
      // empty result. A webApp disconnect unsubscribes the whole handle, including this connect
      // handler, so reconnecting needs a fresh registerProperty.
      subscriptionHandle.add(registerHandler(new SyncRpcRequestHandler(connectToPropertyMethod, parameters -> {
         // One flag per connection is shared by both directions. It suppresses echoing a
         // webApp-originated change back to the webApp.
         final AtomicBoolean updateInProgressSemaphore = new AtomicBoolean(false);

         final Subscription persistentSubscription = convertAndSendUpdatesAsRequests(
               property,
               propertyId,
               updateInProgressSemaphore);

         final Subscription toJavaSubscription = listenToChangesFromWebApp(
               property,
               propertyId,
               updateInProgressSemaphore);

         // The disconnect listener lives in the same handle it tears down, so one disconnect
         // command removes every handler of this property.
         subscriptionHandle.add(listenForDisconnectCommands(subscriptionHandle, propertyId, shouldForgetProperty));
         subscriptionHandle.add(persistentSubscription);
         subscriptionHandle.add(toJavaSubscription);

         return null;
      })));

      // Unsubscribing frees the id for a later registerProperty with the same id.
      subscriptionHandle.add(Subscriptions.create(() -> mRegisteredPropertyIds.remove(propertyId)));
      // Tells the webApp the property is gone, unless the webApp started the disconnect. This is
      // also sent if the webApp never connected.
      subscriptionHandle.add(Subscriptions.create(() -> {
         if (!shouldForgetProperty.get()) {
            sendDisconnectCommand(propertyId);
         }
      }));
      return subscriptionHandle;
   }

   /**
    * Listens for a {@link Command} with the method=disconnect rpc added to the given propertyId and if received, will
    * unsubscribe the given subscription.
    * 
    * @param subscriptionHandle
    *           the subscription to unregister when the disconnect command is received.
    * @param propertyId
    *           the id of the property the subscription is called for.
    * @param shouldForgetProperty
    *           will be set to true if the disconnect was made such that when the subscription is unregistered while
    *           handling this command, the property not unregister itself and send another disconnect command.
    * @return a subscription used to unregister this handler.
    */
   private Subscription listenForDisconnectCommands(
         final CompositeSubscription subscriptionHandle,
         final String propertyId,
         final AtomicBoolean shouldForgetProperty) {
      return registerHandler(
            new RpcCommandHandler(buildPropertyRpcMethodString(propertyId, DISCONNECT_FROM_PROPERTY_COMMAND), false,
                  () -> {
                     // A repeated disconnect does nothing. The flag is set before unsubscribing so
                     // the teardown step at the end of registerProperty sees it and skips sending.
                     if (!subscriptionHandle.isUnsubscribed()) {
                        shouldForgetProperty.set(true);
                        subscriptionHandle.unsubscribe();
                     }
                  }));
   }

   /**
    * Handles property changed requests from the webApp by setting the received value on the given property.
    * 
    * @param property
    *           the property to update.
    * @param propertyId
    *           the id of the property given.
    * @param updateInProgressSemaphore
    *           semaphore to block changes to the property if a value is currently being updated caused by webApp link.
    * @param <M>
    *           The Object type the property holds.
    * @return a subscription which can be used to unregister this listener.
    */
   private <M> Subscription listenToChangesFromWebApp(
         final RxProperty<M> property,
         final String propertyId,
         final AtomicBoolean updateInProgressSemaphore) {
      return registerHandler(new SyncRpcRequestHandler(
            buildPropertyRpcMethodString(propertyId, PROPERTY_CHANGED_REQUEST),
            parameters -> {
               // While setValue runs, the flag is set, so the outgoing filter drops the resulting
               // change instead of echoing it to the webApp. A changed request arriving while one
               // is still being applied is rejected and answered with an error response.
               if (updateInProgressSemaphore.compareAndSet(false, true)) {
                  try {
                     // The cast is unchecked. The runtime type is whatever the content
                     // deserializer produced for the parameter.
                     property.setValue((M) parameters[0]);
                  } finally {
                     // The flag is reset even if setValue throws, so later changes are not
                     // blocked.
                     updateInProgressSemaphore.set(false);
                  }
               } else {
                  throw new IllegalStateException(
                        "Attempted to update the property=[" + propertyId + "] conncurrently");
               }
               return null;
            }));
   }

   /**
    * Sends changes of the given property as property changed requests to the webApp, except while the webApp itself
    * is setting the property's value.
    * 
    * @param property
    *           the observable feeding changes to the web app.
    * @param propertyId
    *           the id used to build the rpc method.
    * @param updateInProgressSemaphore
    *           synchronization to prevent infinite loops from occurring when the webApp tries to set the property's
    *           value.
    * @param <M>
    *           The type parameter for the {@link RxProperty} given.
    * @return a subscription which can be used to stop sending updates.
    */
   private <M> Subscription convertAndSendUpdatesAsRequests(
         final RxProperty<M> property,
         final String propertyId,
         final AtomicBoolean updateInProgressSemaphore) {
      // Each change passing the filter becomes its own request with a new UUID. Responses are
      // ignored, and failures are only logged.
      return property
            .getObservable()
            .filter(update -> !updateInProgressSemaphore.get())
            .map(update -> createPropertyChangedRequest(update, propertyId))
            .subscribe(update -> this.sendRequest(update).subscribe(
                  response -> { /* do nothing with the response */ },
                  exception -> DebugUtilities.printException(
                        "Failed to synchronize property=[" + propertyId + "]",
                        exception)));
   }

   /**
    * Sends a command Request across the eventBus indicating that this instance no longer has a property registered with
    * the provided id.
    * 
    * @param propertyId
    *           the id of the property to send a disconnect request for
    */
   private void sendDisconnectCommand(final String propertyId) {
      sendCommand(new Command(buildPropertyRpcMethodString(propertyId, DISCONNECT_FROM_PROPERTY_COMMAND)));
   }

   /**
    * Builds the method string for a property rpc handler. Note: this string will need to be implemented identically on
    * the javascript eventBus library.
    * 
    * @param propertyId
    *           the id of the property.
    * @param propertyAction
    *           the action being called on the property rpc method (ie "connect", "changed" etc).
    * @return the string to identify the correct method for the given property rpc.
    */
   public static String buildPropertyRpcMethodString(final String propertyId, final String propertyAction) {
      // Format is "property-<id>.<action>", e.g. id "zoom" and action "connect" give
      // "property-zoom.connect".
      return PROPERTY_MESSAGE_KEY + "-" + propertyId + "." + propertyAction;
   }

   /**
    * Creates a property changed request for a specific property.
    * 
    * @param newValue
    *           the updated value of the property.
    * @param propertyId
    *           the id of the property updated.
    * @return the property changed request associated with the given property.
    */
   public static Request createPropertyChangedRequest(final Object newValue, final String propertyId) {
      // A fresh UUID per request keeps each pending response handler under a distinct key.
      return new Request(buildPropertyRpcMethodString(propertyId, PROPERTY_CHANGED_REQUEST), newValue, UUID.randomUUID()
            .toString());
   }

   /**
    * Publishes the provided message across the eventBus. The message is marked with the sender id of this instance so
    * that messages published by this instance are not handled as received ones.
    * 
    * @param content
    *           the content of the message to send.
    * @param messageType
    *           the type of the message contained.
    */
   private void sendMessage(final MessageContent content, final MessageType messageType) {
      try {
         DebugUtilities.printTrace(generateMessage("Sending: " + content));
         Message message = new Message(content, mSenderId);
         // Serialization failures are logged, not thrown. For sendRequest this means the Single
         // never completes and its response handler stays registered.
         mEventBusBridge.publish(mObjectMapper.writeValueAsString(message));
      } catch (final IOException e) {
         DebugUtilities.printException(
               generateMessage(MessageFormat.format("Failed to send [{0}]: {1}", messageType, content)),
               e);
      }
   }

   /**
    * Converts the provided message from a json string to an object {@link Message}.
    * 
    * @param message
    *           as a json string.
    * @return the parsed message, or null if it could not be parsed.
    */
   private Message parseMessage(final String message) {
      try {
         // Any parse failure returns null, which the message pipeline filters out.
         return mObjectMapper.readValue(message, Message.class);
      } catch (final Exception e) {
         DebugUtilities.printException(generateMessage("Failed to parse message: " + message), e);
         return null;
      }
   }
}
