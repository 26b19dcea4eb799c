package com.syrobex.tools.lib.concurrent.actor;

import com.google.common.base.Optional;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.tools.lib.concurrent.eventbus.EventSubscriber;

import java.lang.annotation.Annotation;

/**
 * <p>
 * An Actor is a unit of context and behavior.
 * </p>
 * <p>
 * An Actor has an inner state and an immutable name. This immutable name is valuable for identification and debugging.
 * </p>
 * <p>
 * An Actor also has a so-called <i>behavior</i> (an event reactor), that governs its exact behavior upon reception of
 * events. The behavior is held by an {@link EventExecutorService}, which processes the events handed to the Actor through
 * {@link #tell(Object)} or {@link #receive(Object)}.
 * </p>
 * <p>
 * Optionally, to let Actors communicate without a direct reference, an Actor can be connected to an {@link EventBus}.
 * When started, the methods of its behavior carrying the event handler annotation ({@link EventHandler} by default) are
 * subscribed to that bus.
 * </p>
 *
 * @param <ER>
 *            the concrete event reactor class the <code>Actor</code> will accept to behave with during its lifetime.
 * @param <EES>
 *            the {@link EventExecutorService} running the behavior.
 */
public abstract class Actor<ER, EES extends EventExecutorService<ER>> implements ActorRef, EventReceiver {

    private final String mName;
    private final Optional<EventBus> mEventBus;
    private final EES mEventExecutorService;
    private final EventRecorder mEventRecorder;
    /**
     * Marks the behavior methods that are subscribed to the bus; EventHandler unless given.
     */
    private final Class<? extends Annotation> mEventHandlerAnnotation;

    /**
     * Created on first subscription and only when a bus is present; stays null otherwise.
     */
    private EventSubscriber mEventSubscriber;

    /**
     * eventBus may be null, meaning no bus. The constructor ends in setBehavior, so the actor is
     * already started once constructed, and getInitialBehavior runs before a subclass's own fields
     * are assigned.
     */
    public Actor(final String name, final EventBus eventBus, final EES eventExecutorService,
            final Class<? extends Annotation> eventHandlerAnnotation, EventRecorder eventRecorder) {
        mName = name;
        mEventExecutorService = eventExecutorService;
        mEventBus = Optional.fromNullable(eventBus);
        mEventHandlerAnnotation = eventHandlerAnnotation;
        mEventRecorder = eventRecorder;

        setBehavior(initialBehavior(mName));
    }

    public Actor(final String name, final EventBus eventBus, final EES eventExecutorService,
            final EventRecorder eventRecorder) {
        this(name, eventBus, eventExecutorService, EventHandler.class, eventRecorder);
    }

    public Actor(final String name, final EES eventExecutorService, final EventRecorder eventRecorder) {
        this(name, null, eventExecutorService, EventHandler.class, eventRecorder);
    }

    public void start() {
        // Handlers are subscribed before the service starts; stop reverses this order.
        subscribeEventHandlers();
        mEventExecutorService.start();
    }

    public void stop() {
        unsubscribeEventHandlers();
        mEventExecutorService.stop();
    }

    @Override
    public final void tell(Object event) {
        receive(event);
    }

    @Override
    public final void receive(Object event) {
        // Whether the event is kept depends on the service; the EDT service drops events while
        // stopped.
        mEventExecutorService.put(event);
    }

    @Override
    public final boolean isRunning() {
        return mEventExecutorService.isRunning();
    }

    @Override
    public final String getName() {
        return mName;
    }

    public final EventRecorder getEventRecorder() {
        return mEventRecorder;
    }

    public final Optional<EventBus> getEventBus() {
        return mEventBus;
    }

    /**
     * Creates the behavior the actor starts with; it must be an {@code ER}. The declared return type
     * is Object so that subclasses written against the raw type (returning Object) still override
     * it; subclasses should declare the concrete type.
     */
    protected abstract Object getInitialBehavior(String name);

    /**
     * The cast is unchecked: a behavior of the wrong type fails only when it is first used as an
     * {@code ER}.
     */
    @SuppressWarnings("unchecked")
    private ER initialBehavior(String name) {
        return (ER) getInitialBehavior(name);
    }

    /**
     * Posts an event to this actor's {@link EventBus}, if any.
     *
     * @param event
     *            the event to post.
     */
    public void publish(Object event) {
        // Without a bus the event is silently ignored.
        if (mEventBus.isPresent()) {
            mEventBus.get().publish(event);
        }
    }

    /**
     * Subscribes this actor to the specified event type on its {@link EventBus}, if any.
     */
    protected final void subscribe(Class<?> eventType) {
        if (mEventBus.isPresent()) {
            mEventBus.get().subscribe(this, eventType);
        }
    }

    /**
     * Unsubscribes this actor from the specified event type on its {@link EventBus}, if any.
     */
    public final void unsubscribe(Class<?> eventType) {
        if (mEventBus.isPresent()) {
            mEventBus.get().unsubscribe(this, eventType);
        }
    }

    public EES getEventExecutorService() {
        return mEventExecutorService;
    }

    /**
     * Alters the Actor's behavior. The actor is stopped, given the new behavior and started again.
     *
     * @param eventBehavior
     *            The new behavior (or <i>state</i>), that will be used by the actor to process events.
     */
    protected void setBehavior(ER eventBehavior) {
        // The actor always ends up started after this call, even if it was stopped before. The
        // subscriber is rebuilt from the new behavior's class when the actor is started again.
        stop();
        mEventExecutorService.setEventReactor(getName(), eventBehavior);
        mEventSubscriber = null;
        start();
    }

    /**
     * Provides access to the Actor's state machine &amp; state, for classes within the same package, rather then to be
     * using reflection. This method should always be protected.
     *
     * @return The Actor's internal event reactor, if any. The Actor's state is self-contained within and
     *         uniquely defined by its behavior.
     */
    protected ER getBehavior() {
        return mEventExecutorService.getEventReactor();
    }

    /**
     * Subscribes the event handlers of the current behavior to the {@link EventBus}, if any.
     */
    protected void subscribeEventHandlers() {
        // Built lazily, after the initial behavior has been set.
        if (mEventSubscriber == null) {
            setSubscriber();
        }

        if (mEventSubscriber != null && mEventBus.isPresent()) {
            mEventSubscriber.subscribe();
        }
    }

    /**
     * Unsubscribes the event handlers of the current behavior from the {@link EventBus}, if any.
     */
    protected void unsubscribeEventHandlers() {
        if (mEventSubscriber != null && mEventBus.isPresent()) {
            mEventSubscriber.unsubscribe();
        }
    }

    private void setSubscriber() {
        if (mEventSubscriber != null) {
            // Unsubscribe from previous handlers
            unsubscribeEventHandlers();
        }

        if (mEventBus.isPresent()) {
            // Reads the behavior's runtime class, so the event reactor must already be set;
            // setBehavior sets it before start.
            mEventSubscriber = new EventSubscriber(mEventBus.get(), getBehavior().getClass(), this,
                    mEventHandlerAnnotation);
        }
    }
}
